// Stand-in for FML's ModConfig (NeoForge is not served here): only what the mod calls.
package net.neoforged.fml.config;

/**
 * A config registered by a mod; here only its kinds.
 */
public final class ModConfig {
    private ModConfig() {
    }

    /** Config kinds; only the client one here. */
    public enum Type {
        CLIENT;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
