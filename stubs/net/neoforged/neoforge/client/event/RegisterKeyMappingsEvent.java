// Stand-in for NeoForge's RegisterKeyMappingsEvent (NeoForge is not served here): only what the mod and the launcher call.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

/**
 * Posted on the mod bus at start-up to collect key mappings.
 */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** Host side: the mappings registered so far. */
    public List<KeyMapping> getMappings() {
        return List.copyOf(mappings);
    }
}
