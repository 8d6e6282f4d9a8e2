// Stand-in for Minecraft's ResourceManager (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Reads assets/<namespace>/<path> from the loaded packs; a later pack wins. */
public interface ResourceManager {
    /** The top-most pack's file for this location. */
    Optional<Resource> getResource(ResourceLocation location);

    /** Every pack's file for this location, the lowest pack first. */
    List<Resource> getResourceStack(ResourceLocation location);

    /** Namespaces that some pack has a folder for. */
    Set<String> getNamespaces();

    /**
     * Files under assets/<every namespace>/<folder>, recursively, whose location (folder/...)
     * passes the filter; for a location in several packs the later pack's file.
     */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);
}
