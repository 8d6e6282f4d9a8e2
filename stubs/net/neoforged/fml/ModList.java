// Stand-in for FML's ModList (NeoForge is not served here): only what the mod and the launcher call.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

/**
 * The ids of the loaded mods.
 */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    // The game, the loader, Tensura and this mod, until the host says otherwise.
    private volatile Set<String> loaded = Set.of("minecraft", "neoforge", "tensura", "tensura_encyclopedia");

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host side: replaces the loaded mod ids. */
    public void setLoaded(Collection<String> modIds) {
        loaded = Set.copyOf(modIds);
    }
}
