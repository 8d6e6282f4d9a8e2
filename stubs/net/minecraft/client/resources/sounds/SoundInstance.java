// Stand-in for Minecraft's SoundInstance (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** One playing of a sound event. */
public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();
}
