// Stand-in for NeoForge's PlaySoundSourceEvent (NeoForge is not served here): only what the mod and Minecraft's stand-ins call.
package net.neoforged.neoforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.bus.api.Event;

/**
 * Posted on NeoForge.EVENT_BUS when a non-streamed sound starts playing.
 */
public class PlaySoundSourceEvent extends Event {
    private final SoundInstance sound;

    public PlaySoundSourceEvent(SoundInstance sound) {
        this.sound = sound;
    }

    public SoundInstance getSound() {
        return sound;
    }
}
