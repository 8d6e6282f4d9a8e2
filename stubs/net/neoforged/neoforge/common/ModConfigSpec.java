// Stand-in for NeoForge's ModConfigSpec (NeoForge is not served here): only what the mod and the
// stand-in ModContainer call. The file is read and written through night-config's TOML format.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A set of typed config values under dotted paths, built with {@link Builder}.
 */
public final class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModConfigSpec");

    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Host side: reads the values from a TOML file. A missing file is written with the defaults and
     * their comments; a value that is missing, of the wrong type, unknown or out of range takes its
     * default.
     */
    public void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try {
                read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
                LOGGER.info("Loaded config {}", file.toAbsolutePath().normalize());
            } catch (RuntimeException e) {
                LOGGER.warn("Could not read config {}, using defaults: {}", file, e.getMessage());
            }
        } else {
            writeDefaults(file);
        }
        for (ConfigValue<?> value : values)
            value.load(read);
    }

    private void writeDefaults(Path file) {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.defaultForFile());
            if (!value.comment.isEmpty())
                config.setComment(value.path, value.comment);
        }
        try {
            Files.createDirectories(file.getParent());
            TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
            LOGGER.info("Created config {} with defaults", file.toAbsolutePath().normalize());
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not write config {}: {}", file, e.getMessage());
        }
    }

    /**
     * Builds a spec: push/pop open and close tables, comment applies to the next define.
     */
    public static final class Builder {
        private final List<String> tables = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder push(String name) {
            tables.add(name);
            return this;
        }

        public Builder pop() {
            if (tables.isEmpty())
                throw new IllegalStateException("pop() without push()");
            tables.remove(tables.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = Arrays.asList(lines);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), comment(), defaultValue));
        }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String name, T defaultValue) {
            return add(new EnumValue<>(path(name), comment(), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            List<String> lines = new ArrayList<>(comment);
            lines.add("Range: " + min + " ~ " + max);
            comment = lines;
            return add(new DoubleValue(path(name), comment(), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(tables);
            path.add(name);
            return List.copyOf(path);
        }

        // Takes the pending comment, one " "-led line each as the game's files show them.
        private String comment() {
            StringBuilder text = new StringBuilder();
            for (String line : comment) {
                if (text.length() > 0)
                    text.append('\n');
                text.append(' ').append(line);
            }
            comment = List.of();
            return text.toString();
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /**
     * A value of the spec; get() throws IllegalStateException until the config is loaded.
     */
    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private volatile T value;
        private volatile boolean loaded;

        ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        @Override
        public T get() {
            if (!loaded)
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            return value;
        }

        /** Sets the value, as the game's config screen would. */
        public void set(T value) {
            this.value = value;
            this.loaded = true;
        }

        /** The value read from a file's entry, or null when it is not valid. */
        abstract T fromFile(Object raw);

        Object toFile(T value) {
            return value;
        }

        private Object defaultForFile() {
            return toFile(defaultValue);
        }

        private void load(CommentedConfig read) {
            T found = null;
            if (read != null) {
                try {
                    Object raw = read.get(path);
                    found = raw == null ? null : fromFile(raw);
                    if (found == null)
                        LOGGER.warn("Config value {} is missing or invalid, using {}", String.join(".", path), defaultValue);
                } catch (RuntimeException e) {
                    LOGGER.warn("Config value {} could not be read, using {}", String.join(".", path), defaultValue);
                }
            }
            set(found != null ? found : defaultValue);
        }
    }

    /** A true/false value. */
    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean fromFile(Object raw) {
            return raw instanceof Boolean flag ? flag : null;
        }
    }

    /** A number within a closed range. */
    public static final class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double fromFile(Object raw) {
            if (!(raw instanceof Number number))
                return null;
            double value = number.doubleValue();
            return value >= min && value <= max ? value : null;
        }
    }

    /** One constant of an enum, stored by name (case ignored when read). */
    public static final class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, String comment, T defaultValue) {
            super(path, comment, defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        T fromFile(Object raw) {
            if (!(raw instanceof String name))
                return null;
            for (T constant : type.getEnumConstants()) {
                if (constant.name().equals(name.toUpperCase(Locale.ROOT)))
                    return constant;
            }
            return null;
        }

        @Override
        Object toFile(T value) {
            return value.name();
        }
    }
}
