/*
 * Plays one voice clip at a time through the game sound manager and stops it whenever voice output
 * is not allowed. Every instance registers in a static weakly keyed set, so enforceMute() can
 * reach all live players without keeping them alive. Each player holds only the sound it started
 * last, and play() stops that sound before starting another.
 */
package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;
import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Plays fixed Sage voice clips and stops them whenever voice output is muted. */
public final class SageVoicePlayer implements SageOpeningSequence.Playback {
    /**
     * Weak keys let unused players be collected; access is synchronized, and enforceMute() copies
     * the set so stop() runs outside the lock.
     */
    private static final Set<SageVoicePlayer> PLAYERS =
            Collections.newSetFromMap(new WeakHashMap<>());
    private volatile SimpleSoundInstance current;

    public SageVoicePlayer() {
        synchronized (PLAYERS) {
            PLAYERS.add(this);
        }
    }

    private static boolean allowed(Minecraft minecraft) {
        return EncyclopediaClientConfig.voiceEnabled()
                && EncyclopediaClientConfig.voiceVolume() > 0.0
                && minecraft.options.getSoundSourceVolume(SoundSource.MASTER) > 0.0F;
    }

    public static void enforceMute() {
        if (allowed(Minecraft.getInstance())) return;
        ArrayList<SageVoicePlayer> players;
        synchronized (PLAYERS) {
            players = new ArrayList<>(PLAYERS);
        }
        for (SageVoicePlayer player : players) {
            player.stop();
        }
    }

    @Override
    public boolean play(SageVoiceLibrary.Clip clip) {
        stop();
        Minecraft minecraft = Minecraft.getInstance();
        // Returns false without sound when voice is muted, the .ogg resource is absent, or the
        // clip has no amplitudes, such as a caption-only fallback.
        if (!allowed(minecraft) || minecraft.getResourceManager().getResource(clip.fileId()).isEmpty()
                || clip.amplitudes().length == 0) return false;
        try {
            current = SimpleSoundInstance.forUI(SoundEvent.createVariableRangeEvent(
                            clip.soundId()), 1.0F, (float) EncyclopediaClientConfig.voiceVolume());
            minecraft.getSoundManager().play(current);
            return true;
        } catch (RuntimeException ex) {
            current = null;
            TensuraEncyclopedia.LOGGER.warn("Unable to play Sage clip {}.", clip.key(), ex);
            return false;
        }
    }

    public boolean matches(SoundInstance sound) { return current != null && current == sound; }

    @Override
    public boolean isPlaying() {
        // Polling also enforces the mute, so muting mid-clip stops the sound at the next check.
        if (!allowed(Minecraft.getInstance())) {
            stop();
            return false;
        }
        return current != null && Minecraft.getInstance().getSoundManager().isActive(current);
    }

    @Override
    public void stop() {
        // current is cleared before stopping so matches() and isPlaying() report false at once.
        SimpleSoundInstance sound = current;
        current = null;
        if (sound != null) Minecraft.getInstance().getSoundManager().stop(sound);
    }
}
