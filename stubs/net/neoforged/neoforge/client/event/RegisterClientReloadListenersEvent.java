// Stand-in for NeoForge's RegisterClientReloadListenersEvent (NeoForge is not served here): only what the mod and the launcher call.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

/**
 * Posted on the mod bus at start-up to collect client resource reload listeners.
 */
public class RegisterClientReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public RegisterClientReloadListenersEvent() {
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Host side: the listeners registered so far. */
    public List<PreparableReloadListener> getListeners() {
        return List.copyOf(listeners);
    }
}
