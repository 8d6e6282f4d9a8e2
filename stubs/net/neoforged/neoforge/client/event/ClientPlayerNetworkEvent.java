// Stand-in for NeoForge's ClientPlayerNetworkEvent (NeoForge is not served here): only what the mod and the launcher call.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Posted on NeoForge.EVENT_BUS when the player joins or leaves a world.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent() {
    }

    /** The player leaves the world or server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {
        }
    }
}
