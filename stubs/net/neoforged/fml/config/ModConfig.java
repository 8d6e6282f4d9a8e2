// Stand-in for FML's ModConfig (NeoForge is not served here): only what the mod and the launcher call.
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A config registered by a mod: its type, spec and file.
 */
public final class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final Path file;

    public ModConfig(Type type, ModConfigSpec spec, Path file) {
        this.type = type;
        this.spec = spec;
        this.file = file;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    /** The file the config is read from. */
    public Path getFullPath() {
        return file;
    }

    /** Config kinds; only the client one is used here. */
    public enum Type {
        CLIENT,
        COMMON,
        SERVER;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
