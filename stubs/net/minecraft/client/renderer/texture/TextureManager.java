// Stand-in for Minecraft's TextureManager (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** Loads textures; nothing is uploaded here, a texture is loaded once its bytes are read. */
public class TextureManager {
    private final ResourceManager resources;

    public TextureManager(ResourceManager resources) {
        this.resources = resources;
    }

    /** Reads the texture's bytes on the executor; fails for a missing or unreadable texture. */
    public CompletableFuture<Void> preload(ResourceLocation location, Executor executor) {
        return CompletableFuture.runAsync(() -> {
            Resource resource = resources.getResource(location).orElseThrow(
                    () -> new UncheckedIOException(new FileNotFoundException(location.toString())));
            try (InputStream stream = resource.open()) {
                stream.readAllBytes();
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }, executor);
    }
}
