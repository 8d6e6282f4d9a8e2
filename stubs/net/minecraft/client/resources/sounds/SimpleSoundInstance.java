// Stand-in for Minecraft's SimpleSoundInstance (the game is not served here): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A sound played once, not placed in the world. */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;

    private SimpleSoundInstance(ResourceLocation location, float volume) {
        this.location = location;
        this.volume = volume;
    }

    /** A user-interface sound at this pitch and volume (the pitch does not matter here). */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation(), volume);
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
