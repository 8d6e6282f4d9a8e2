// Stand-in for Minecraft's Options (the game is not served here): only what the mod and the launcher call.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

/** Game options: the sound volumes, 1.0 unless set. */
public class Options {
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public float getSoundSourceVolume(SoundSource source) {
        return volumes.getOrDefault(source, 1.0F);
    }

    /** Stand-in helper: sets a volume, as the sound options screen would. */
    public void setSoundSourceVolume(SoundSource source, float volume) {
        volumes.put(source, volume);
    }
}
