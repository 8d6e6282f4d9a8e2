package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.client.screen.EncyclopediaScreen;
import com.lanbetro.tensuraencyclopedia.client.screen.RaceBrowserScreen;
import com.lanbetro.tensuraencyclopedia.client.screen.SageOpeningScreen;
import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SoundInstance;

import org.jetbrains.annotations.Nullable;

/**
 * Speaks a no-results clip when a search in the archive or the race browser settles on a miss,
 * by the rules of SageSearchVoicePolicy. The clip speaks through that screen's Sage presence.
 */
public final class SageSearchVoice {
    private static final SageSearchVoicePolicy POLICY = new SageSearchVoicePolicy(System::nanoTime);
    // Held here for good, so the player's weak registration for muting never drops it.
    private static final SageVoicePlayer PLAYER = new SageVoicePlayer();
    private static int nextClip;
    // The presence speaking the current clip, or null when none is.
    @Nullable
    private static SagePresence speaker;
    private static SageVoiceLibrary.Clip clip;
    private static long startedAt;
    private static boolean sounding;

    private SageSearchVoice() {}

    /** Every client tick: follows the clip being spoken, then watches the current search. */
    public static void tick() {
        follow();
        Screen screen = Minecraft.getInstance().screen;
        String query;
        boolean results;
        SagePresence presence;
        if (screen instanceof EncyclopediaScreen archive) {
            query = archive.searchQuery();
            results = archive.hasSearchResults();
            presence = archive.sagePresence();
        } else if (screen instanceof RaceBrowserScreen races) {
            query = races.searchQuery();
            results = races.hasSearchResults();
            presence = races.sagePresence();
        } else {
            return;
        }
        POLICY.observe(query, results);
        boolean enabled = EncyclopediaClientConfig.voiceEnabled() && EncyclopediaClientConfig.voiceVolume() > 0.0;
        // The intro, or this voice's own clip, counts as another voice playing.
        boolean otherVoice = SageOpeningScreen.active() != null || speaker != null || PLAYER.isPlaying();
        if (!POLICY.claim(enabled, otherVoice)) return;
        List<SageVoiceLibrary.Clip> clips = SageVoiceLibrary.noResults();
        if (clips.isEmpty()) return;
        // The clips are taken in turn.
        nextClip = Math.floorMod(nextClip, clips.size());
        clip = clips.get(nextClip++);
        // A false return leaves the caption on its own timing, as in the intro.
        PLAYER.play(clip);
        presence.speak(clip, PLAYER);
        speaker = presence;
        startedAt = System.nanoTime();
        sounding = false;
    }

    /** True for the sound of the clip this voice plays. Called from the sound engine's thread. */
    public static boolean acceptsSource(SoundInstance sound) {
        return PLAYER.matches(sound);
    }

    /** The clip's sound really started: the presence's voice follows it from now. */
    public static void sourceStarted(SoundInstance sound) {
        if (!PLAYER.matches(sound) || speaker == null || !speaker.speaking(PLAYER)) return;
        startedAt = System.nanoTime();
        sounding = true;
        speaker.restartVoice();
    }

    /**
     * The archive or race browser was removed: its search is suspended. The clip goes on, as the
     * two share one presence; leaving them entirely cancels that presence's voice.
     */
    public static void leave(Screen screen) {
        POLICY.suspend();
    }

    private static void follow() {
        if (speaker == null) return;
        // Another voice took the presence over, or it was cancelled.
        if (!speaker.speaking(PLAYER)) {
            speaker = null;
            return;
        }
        double seconds = (System.nanoTime() - startedAt) / 1_000_000_000.0;
        // A started sound that stops ends the voice before the clip's duration.
        if (seconds >= clip.duration() || (sounding && !PLAYER.isPlaying())) {
            speaker.endVoice();
            speaker = null;
        } else if (clip.amplitudes().length > 0) {
            speaker.voice(seconds);
        }
    }
}
