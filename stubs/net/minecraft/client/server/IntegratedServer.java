// Stand-in for Minecraft's IntegratedServer (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

/** The singleplayer server of the open world. */
public class IntegratedServer {
    private final Path worldDirectory;

    public IntegratedServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.getId()).normalize();
    }
}
