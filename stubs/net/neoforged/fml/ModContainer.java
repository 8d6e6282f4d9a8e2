// Stand-in for FML's ModContainer (NeoForge is not served here): only what the mod and the launcher call.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A loaded mod as the loader holds it. Registering a config loads it at once from
 * {@code <game dir>/config/<modid>-<type>.toml}.
 */
public class ModContainer {
    private final String modId;
    private final Path gameDirectory;

    /** Host side: a container for a mod whose configs live under the game directory. */
    public ModContainer(String modId, Path gameDirectory) {
        this.modId = modId;
        this.gameDirectory = gameDirectory;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        Path file = gameDirectory.resolve("config").resolve(modId + "-" + type.extension() + ".toml");
        spec.load(file);
    }
}
