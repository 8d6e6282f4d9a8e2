/*
 * Loads metadata for two fixed sets of voice clips from JSON resources: key, caption, duration,
 * sample step and amplitude envelope. opening() and noResults() each read their file once and
 * cache the list in a static field until invalidate() clears both. A failed read is logged and
 * replaced by a fallback, which is cached too. read() rejects a file unless its clips come in
 * exactly the expected key order and pass range checks.
 */
package com.lanbetro.tensuraencyclopedia.client;

import com.google.gson.JsonParser;
import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** Immutable client-voice metadata; audio resources are fixed assets, never user data. */
public final class SageVoiceLibrary {
    public record Clip(String key, String caption, double duration, double sampleSeconds, double[] amplitudes) {
        /**
         * Interpolates linearly between samples spaced sampleSeconds apart. For example, with step
         * 0.02, 0.05 s is position 2.5, halfway between samples 2 and 3. Past the last sample the
         * final value holds until duration, and the result is zero outside [0, duration).
         */
        public double amplitude(double seconds) {
            if (seconds < 0.0 || seconds >= duration || amplitudes.length == 0) return 0.0;
            double position = seconds / sampleSeconds;
            int first = Math.min(amplitudes.length - 1, (int) position);
            int second = Math.min(amplitudes.length - 1, first + 1);
            double fraction = position - Math.floor(position);
            return amplitudes[first] * (1.0 - fraction) + amplitudes[second] * fraction;
        }

        public ResourceLocation soundId() {
            return SageVoiceLibrary.id("sage." + key);
        }

        public ResourceLocation fileId() {
            return SageVoiceLibrary.id("sounds/sage/" + key + ".ogg");
        }
    }
    private static List<Clip> clips;
    private static List<Clip> noResults;
    private SageVoiceLibrary() {}

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura_encyclopedia", path);
    }

    public static List<Clip> opening() {
        if (clips != null) return clips;
        try {
            return clips = read("sage/voice_clips.json",
                    new String[]{"activated", "synchronizing", "ready"});
        } catch (Exception ex) {
            TensuraEncyclopedia.LOGGER.warn("Sage voice metadata unavailable; "
                    + "using caption-only opening timing.", ex);
            return clips = List.of(
                    new Clip("activated", "Analysis interface activated.", 2.194286, .02, new double[0]),
                    new Clip("synchronizing", "Synchronizing with the knowledge archive.", 2.35102, .02, new double[0]),
                    new Clip("ready", "Synchronization complete. Awaiting inquiry.", 3.134694, .02, new double[0]));
        }
    }

    public static List<Clip> noResults() {
        if (noResults != null) return noResults;
        try { return noResults = read("sage/no_results_clips.json",
                new String[]{"no_results_1", "no_results_2"}); }
        catch (Exception ex) {
            TensuraEncyclopedia.LOGGER.warn("Sage no-results metadata unavailable; search replies remain silent.", ex);
            return noResults = List.of();
        }
    }

    private static List<Clip> read(String path, String[] expected) throws IOException {
        try (var reader = new InputStreamReader(
                Minecraft.getInstance().getResourceManager().getResource(id(path)).orElseThrow().open(),
                StandardCharsets.UTF_8)) {
            var array = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("clips");
            var loaded = new ArrayList<Clip>();
            // The count is checked before parsing so that the array and the expected keys line up
            // index by index.
            if (array.size() != expected.length) throw new IllegalArgumentException("Unexpected Sage clip count");
            for (int i = 0; i < array.size(); i++) {
                var item = array.get(i).getAsJsonObject();
                String key = item.get("key").getAsString();
                String caption = item.get("caption").getAsString();
                double duration = item.get("duration").getAsDouble();
                double step = item.get("sample_seconds").getAsDouble();
                // Durations must lie in (0, 60] seconds and sample steps in (0, 0.1]; NaN and
                // infinities fail the finiteness tests.
                if (!key.equals(expected[i]) || !Double.isFinite(duration) || duration <= 0.0
                        || duration > 60.0 || !Double.isFinite(step) || step <= 0.0 || step > 0.1) {
                    throw new IllegalArgumentException("Invalid voice metadata");
                }
                var values = item.getAsJsonArray("amplitudes");
                // An envelope needs 2 to 10,000 samples; non-finite samples become 0, and the rest
                // are clamped into [0, 1].
                if (values.size() < 2 || values.size() > 10_000) throw new IllegalArgumentException("Invalid amplitude envelope");
                double[] amplitudes = new double[values.size()];
                for (int j = 0; j < amplitudes.length; j++) {
                    double value = values.get(j).getAsDouble();
                    amplitudes[j] = Double.isFinite(value) ? Math.max(0.0, Math.min(1.0, value)) : 0.0;
                }
                loaded.add(new Clip(key, caption, duration, step, amplitudes));
            }
            return List.copyOf(loaded);
        }
    }

    /**
     * Clears both caches so the next opening() or noResults() call re-reads the resources, which
     * also retries a file that failed before.
     */
    public static void invalidate() { clips = null; noResults = null; }
}
