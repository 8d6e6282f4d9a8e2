// Stand-in for Minecraft's SoundManager (the game is not served here): only what the mod calls.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.sound.PlaySoundSourceEvent;
import net.neoforged.neoforge.client.event.sound.PlayStreamingSourceEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Plays nothing aloud: looks the event up in assets/<namespace>/sounds.json, prints
 * "[sound] play ID", posts PlaySoundSourceEvent (PlayStreamingSourceEvent for a stream) and keeps
 * the sound active until stop() or until its Ogg file's length has passed.
 */
public class SoundManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ResourceManager resources;
    private final Options options;
    private final Map<SoundInstance, Long> endTimes = new IdentityHashMap<>();

    public SoundManager(ResourceManager resources, Options options) {
        this.resources = resources;
        this.options = options;
    }

    public void play(SoundInstance sound) {
        ResourceLocation event = sound.getLocation();
        JsonObject entry = findEvent(event);
        JsonElement first = entry == null || !entry.has("sounds") ? null
                : entry.getAsJsonArray("sounds").isEmpty() ? null : entry.getAsJsonArray("sounds").get(0);
        if (first == null) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", event);
            return;
        }
        // As the game does, a sound whose volume comes to zero is not played.
        if (sound.getVolume() * options.getSoundSourceVolume(SoundSource.MASTER) <= 0.0F) return;
        // A sound is a name, or an object with "name" and "stream"; the first one is taken.
        String name = first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString();
        boolean stream = first.isJsonObject() && first.getAsJsonObject().has("stream")
                && first.getAsJsonObject().get("stream").getAsBoolean();
        ResourceLocation file = ResourceLocation.parse(name);
        file = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), "sounds/" + file.getPath() + ".ogg");
        double seconds = oggSeconds(file);

        System.out.println("[sound] play " + event);
        endTimes.put(sound, System.nanoTime() + (long) (seconds * 1_000_000_000L));
        NeoForge.EVENT_BUS.post(stream ? new PlayStreamingSourceEvent(sound) : new PlaySoundSourceEvent(sound));
    }

    public void stop(SoundInstance sound) {
        if (isActive(sound)) System.out.println("[sound] stop " + sound.getLocation());
        endTimes.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        Long end = endTimes.get(sound);
        if (end == null) return false;
        if (System.nanoTime() - end < 0) return true;
        endTimes.remove(sound);
        return false;
    }

    /** The event's entry from the namespace's sounds.json files, a later pack's entry winning. */
    @Nullable
    private JsonObject findEvent(ResourceLocation event) {
        JsonObject found = null;
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(event.getNamespace(), "sounds.json");
        for (Resource resource : resources.getResourceStack(file)) {
            try (Reader reader = resource.openAsReader()) {
                JsonObject events = JsonParser.parseReader(reader).getAsJsonObject();
                if (events.has(event.getPath())) found = events.getAsJsonObject(event.getPath());
            } catch (IOException | RuntimeException exception) {
                LOGGER.warn("Could not read {}", file, exception);
            }
        }
        return found;
    }

    /**
     * The Ogg Vorbis file's length in seconds: the last page's granule position (samples) over the
     * sample rate of the identification header. 0 when it cannot be read.
     */
    private double oggSeconds(ResourceLocation file) {
        byte[] data;
        try (InputStream stream = resources.getResource(file).orElseThrow().open()) {
            data = stream.readAllBytes();
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Could not read sound file {}", file, exception);
            return 0;
        }
        // The first page holds the identification packet: 0x01 "vorbis", version (4 bytes),
        // channels (1 byte), then the sample rate (4 bytes, little-endian).
        if (!pageAt(data, 0) || data.length < 27 + (data[26] & 0xFF) + 16) return warnBad(file);
        int packet = 27 + (data[26] & 0xFF);
        if (data[packet] != 1 || !"vorbis".equals(new String(data, packet + 1, 6, StandardCharsets.US_ASCII)))
            return warnBad(file);
        long rate = littleEndian(data, packet + 12, 4);
        // The last complete page whose granule position is set gives the sample count.
        for (int at = data.length - 27; at >= 0; at--) {
            if (!pageAt(data, at)) continue;
            long granule = littleEndian(data, at + 6, 8);
            if (granule >= 0 && rate > 0) return granule / (double) rate;
        }
        return warnBad(file);
    }

    private static double warnBad(ResourceLocation file) {
        LOGGER.warn("Not an Ogg Vorbis file: {}", file);
        return 0;
    }

    /** Whether a whole Ogg page (capture pattern, header, segment table and body) starts here. */
    private static boolean pageAt(byte[] data, int at) {
        if (at < 0 || at + 27 > data.length || data[at] != 'O' || data[at + 1] != 'g'
                || data[at + 2] != 'g' || data[at + 3] != 'S') return false;
        int segments = data[at + 26] & 0xFF;
        if (at + 27 + segments > data.length) return false;
        int body = 0;
        for (int i = 0; i < segments; i++) body += data[at + 27 + i] & 0xFF;
        return at + 27 + segments + body <= data.length;
    }

    private static long littleEndian(byte[] data, int at, int bytes) {
        long value = 0;
        for (int i = bytes - 1; i >= 0; i--) value = value << 8 | (data[at + i] & 0xFF);
        return value;
    }
}
