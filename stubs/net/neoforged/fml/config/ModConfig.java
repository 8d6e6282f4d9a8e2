// Stand-in for FML's ModConfig (NeoForge is not served here): only what the mod and the stand-in ModContainer call, plus a host-side getSpec.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A config registered by a mod: its spec.
 */
public final class ModConfig {
    private final ModConfigSpec spec;

    public ModConfig(ModConfigSpec spec) {
        this.spec = spec;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    /** Config kinds; only the client one here. */
    public enum Type {
        CLIENT;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
