// Stand-in for Minecraft's MultiPackResourceManager (the game is not served here): the resource manager the stand-in Minecraft builds.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * A resource manager over pack roots (folders or jar file systems holding assets/), in order; a
 * later root wins. Files are read on demand, so changes on disk show on the next read.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final List<Path> roots;

    /**
     * Takes pack roots (folders or jar file systems holding assets/), lowest first, where
     * Minecraft's constructor takes a pack type and a list of PackResources; filter sections in
     * pack.mcmeta are not applied here, so a higher pack cannot hide a lower pack's files.
     */
    public MultiPackResourceManager(List<Path> roots) {
        this.roots = List.copyOf(roots);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        for (int i = roots.size() - 1; i >= 0; i--) {
            Path file = file(roots.get(i), location);
            if (file != null) return Optional.of(new Resource(file));
        }
        return Optional.empty();
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> stack = new ArrayList<>();
        for (Path root : roots) {
            Path file = file(root, location);
            if (file != null) stack.add(new Resource(file));
        }
        return stack;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        for (Path root : roots) namespaces.addAll(namespaces(root));
        return namespaces;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path root : roots) {
            for (String namespace : namespaces(root)) {
                Path base = root.resolve("assets").resolve(namespace).resolve(folder);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    files.filter(Files::isRegularFile).forEach(file -> {
                        StringBuilder path = new StringBuilder(folder);
                        for (Path part : base.relativize(file)) path.append('/').append(part);
                        // Files whose names are not valid locations are left out.
                        if (!ResourceLocation.isValidPath(path.toString())) return;
                        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(namespace, path.toString());
                        if (filter.test(location)) found.put(location, new Resource(file));
                    });
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        return found;
    }

    private static Set<String> namespaces(Path root) {
        Set<String> namespaces = new TreeSet<>();
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return namespaces;
        try (Stream<Path> children = Files.list(assets)) {
            children.filter(Files::isDirectory)
                    .map(child -> child.getFileName().toString().replace("/", ""))
                    .filter(ResourceLocation::isValidNamespace)
                    .forEach(namespaces::add);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return namespaces;
    }

    private static Path file(Path root, ResourceLocation location) {
        // ".." segments could leave the pack, so they never resolve.
        for (String segment : location.getPath().split("/")) {
            if (segment.equals("..")) return null;
        }
        Path file = root.resolve("assets").resolve(location.getNamespace()).resolve(location.getPath());
        return Files.isRegularFile(file) ? file : null;
    }
}
