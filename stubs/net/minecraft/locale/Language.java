// Stand-in for Minecraft's Language (the game is not served here): the en_us table that translatable components read.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

/** Translations from assets/<namespace>/lang/en_us.json of the loaded packs. */
public final class Language {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static volatile Language instance = new Language(Map.of());

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        return instance;
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    /** Stand-in helper: reads every namespace's en_us.json, a later pack winning, and makes it current. */
    public static void load(ResourceManager manager) {
        Map<String, String> table = new HashMap<>();
        for (String namespace : manager.getNamespaces()) {
            ResourceLocation file = ResourceLocation.fromNamespaceAndPath(namespace, "lang/en_us.json");
            for (Resource resource : manager.getResourceStack(file)) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : object.entrySet())
                        table.put(entry.getKey(), entry.getValue().getAsString());
                } catch (IOException | RuntimeException exception) {
                    LOGGER.warn("Skipped language file {}", file, exception);
                }
            }
        }
        instance = new Language(Map.copyOf(table));
    }
}
