// Stand-in for Minecraft's SoundEvent (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound event id, looked up in sounds.json when played. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }
}
