// Stand-in for Minecraft's SoundSource (the game is not served here): only what the mod calls.
package net.minecraft.sounds;

/** Sound categories with their own volume. */
public enum SoundSource {
    MASTER
}
