// Stand-in for Architectury's Registrar (Architectury is not served here): only what the mod calls,
// plus a host-side register.
package dev.architectury.registry.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A registry of values by id.
 */
public class Registrar<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public boolean contains(ResourceLocation id) {
        return entries.containsKey(id);
    }

    @Nullable
    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    /** Host side: registers a value under an id, replacing any earlier one. */
    public T register(ResourceLocation id, T value) {
        entries.put(id, value);
        return value;
    }
}
