package com.lanbetro.tensuraencyclopedia.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Whether the first-open intro was already shown for one marker file, that is one player in one
 * world or on one server. The marker is written when the intro is claimed, so Skip and Close
 * count as seen.
 */
public final class SageFirstOpeningState {
    private static final String FOLDER = "tensura_encyclopedia";
    private static final int MAX_NAME = 100;

    private final Path marker;
    private final Consumer<String> warning;
    // Set by the first claim; later claims in this session are always false.
    private boolean claimed;

    public SageFirstOpeningState(Path marker, Consumer<String> warning) {
        this.marker = marker;
        this.warning = warning;
    }

    /**
     * True only the first time for a marker that does not exist yet. A marker that cannot be read
     * or written is reported to the warning and still shows the intro, but once this session.
     */
    public boolean claim() {
        if (claimed) return false;
        claimed = true;
        try {
            if (exists()) return false;
            Path parent = marker.getParent();
            if (parent != null) Files.createDirectories(parent);
            Files.writeString(marker, "opened\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
        } catch (IOException | RuntimeException ex) {
            warning.accept("Could not record the Sage intro at " + marker + " (" + ex + "); "
                    + "it is shown once this session.");
        }
        return true;
    }

    private boolean exists() throws IOException {
        try {
            // Unlike Files.exists, an unreadable path throws here instead of looking absent.
            Files.readAttributes(marker, BasicFileAttributes.class);
            return true;
        } catch (NoSuchFileException ex) {
            return false;
        }
    }

    /** A marker inside the world folder, one per player. */
    public static Path localWorldMarker(Path worldRoot, UUID player) {
        return worldRoot.resolve(FOLDER).resolve("opened_" + player).normalize();
    }

    /** A marker under the game directory, one per server address and player. */
    public static Path remoteServerMarker(Path gameDirectory, String address, UUID player) {
        return gameDirectory.resolve(FOLDER).resolve("servers").resolve(safeName(address))
                .resolve("opened_" + player).normalize();
    }

    /**
     * Lower case, anything but letters, digits, dot, dash and underscore becomes an underscore,
     * and a leading dot is escaped, so "." and ".." cannot leave the folder.
     */
    private static String safeName(String address) {
        String name = address.strip().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
        if (name.length() > MAX_NAME) name = name.substring(0, MAX_NAME);
        if (name.isEmpty() || name.startsWith(".")) name = "_" + name;
        return name;
    }
}
