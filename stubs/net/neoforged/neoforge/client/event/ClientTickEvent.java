// Stand-in for NeoForge's ClientTickEvent (NeoForge is not served here): only what the mod and the launcher call.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Posted on NeoForge.EVENT_BUS each client tick.
 */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** After the tick's work. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
