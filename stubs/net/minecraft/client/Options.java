// Stand-in for Minecraft's Options (the game is not served here): only what the mod calls.
package net.minecraft.client;

import net.minecraft.sounds.SoundSource;

/** Game options: the sound volumes, all 1.0 here. */
public class Options {
    public float getSoundSourceVolume(SoundSource source) {
        return 1.0F;
    }
}
