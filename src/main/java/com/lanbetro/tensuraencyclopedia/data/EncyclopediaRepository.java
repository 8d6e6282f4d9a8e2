/*
 * Loads Encyclopedia entries from JSON resources under tensura_encyclopedia/entries and keeps them
 * in static state for listing, search and lookup by ID. Loading is split in two. prepare() reads
 * and builds everything from a ResourceManager without touching the static fields, and apply()
 * swaps in the result and bumps a revision counter. The public readers call ensureLoaded() first,
 * so the first access, or the first after invalidate(), reloads from the client's resource
 * manager. Each file is read on its own, and a file that fails is logged and skipped without
 * stopping the rest.
 */
package com.lanbetro.tensuraencyclopedia.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;
import com.lanbetro.tensuraencyclopedia.client.EncyclopediaIcons;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.ModList;

public final class EncyclopediaRepository
{
    private static final String ENTRY_PATH = "tensura_encyclopedia/entries";

    /**
     * Top-level entries sorted by title. It excludes the articles synthesized for evolved forms.
     */
    private static List<EncyclopediaEntry> entries = List.of();

    /**
     * False until apply() runs, and false again after invalidate(). Every public reader checks it
     * before returning data.
     */
    private static boolean loaded;

    /**
     * Incremented on each apply(), so a caller can compare it with an earlier value to notice that
     * data was reloaded.
     */
    private static int revision;

    /**
     * Lookup by ID that also holds the synthesized evolution articles.
     */
    private static Map<ResourceLocation, EncyclopediaEntry> articles = Map.of();

    private static SearchIndex<EncyclopediaEntry> searchIndex = new SearchIndex<>(List.of(), EncyclopediaEntry::title, EncyclopediaEntry::searchableText);

    private EncyclopediaRepository()
    {
    }

    public static List<EncyclopediaEntry> entries()
    {
        ensureLoaded();
        return entries;
    }

    public static void ensureLoaded()
    {
        if (!loaded)
        {
            reload();
        }
    }

    public static List<EncyclopediaEntry> search(String query)
    {
        ensureLoaded();
        return searchIndex.search(query);
    }

    /**
     * A null ID returns null without triggering a load, and an unknown ID also returns null.
     */
    public static EncyclopediaEntry article(ResourceLocation id)
    {
        if (id == null)
        {
            return null;
        }

        ensureLoaded();
        return articles.get(id);
    }

    public record Prepared(List<EncyclopediaEntry> entries,
                            SearchIndex<EncyclopediaEntry> search,
                            Map<ResourceLocation, EncyclopediaEntry> articles)
    {
    }

    public static int revision()
    {
        ensureLoaded();
        return revision;
    }

    /**
     * Only marks the data stale and clears cached icons. The reload itself happens on the next
     * read.
     */
    public static void invalidate()
    {
        loaded = false;
        EncyclopediaIcons.clear();
    }

    /**
     * Runs both stages together on the calling thread, using the client's resource manager.
     */
    public static void reload()
    {
        apply(prepare(Minecraft.getInstance().getResourceManager()));
    }

    /**
     * Builds the complete result as a Prepared value without touching static state, so it can run
     * separately from apply().
     */
    public static Prepared prepare(ResourceManager manager)
    {
        Map<ResourceLocation, EncyclopediaEntry> loadedEntries = new LinkedHashMap<>();
        // Files are visited in sorted resource-location order. When two files declare the same ID,
        // the one later in that order replaces the earlier one in the map.
        manager.listResources(ENTRY_PATH, location -> location.getPath().endsWith(".json"))
                .entrySet()
                .stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(resource -> readEntry(resource.getKey(), resource.getValue(), loadedEntries));

        List<EncyclopediaEntry> preparedEntries = loadedEntries.values().stream()
            .sorted(Comparator.comparing(EncyclopediaEntry::title, String.CASE_INSENSITIVE_ORDER))
            .toList();

        // Each evolved form becomes an article of its own. It inherits the parent's version,
        // credit, configurable flag and tags, and takes the parent's category if its skill has no
        // type. putIfAbsent keeps a real entry with the same ID, and when two parents list one
        // evolution the parent earlier in title order wins. These articles are reachable only
        // through article(), not through entries() or search().
        Map<ResourceLocation, EncyclopediaEntry> preparedArticles = new LinkedHashMap<>(loadedEntries);
        for (EncyclopediaEntry parent : preparedEntries)
        {
            for (EncyclopediaEntry.Evolution evolution : parent.evolutions())
            {
                // The evolution's own ID doubles as its icon, and its namespace becomes the source
                // mod. Aliases, sections, next entries and evolutions are left empty.
                preparedArticles.putIfAbsent(evolution.id(), new EncyclopediaEntry(
                    evolution.id(), evolution.title(),
                    evolution.skill().type() == null ? parent.category() : evolution.skill().type().label(),
                    evolution.id().getNamespace(), evolution.id(), "skill", evolution.summary(),
                    parent.verifiedVersion(), evolution.sourceUrl(), parent.sourceCredit(),
                    parent.configurable(), List.of(), parent.tags(), List.of(), List.of(),
                    evolution.skill(), List.of()
                ));
            }
        }

        return new Prepared(preparedEntries,
            new SearchIndex<>(preparedEntries, EncyclopediaEntry::title, EncyclopediaEntry::searchableText),
            Map.copyOf(preparedArticles));
    }

    /**
     * Replaces all three views, then bumps revision and marks the data loaded. The logged count
     * covers only the visible list, not the evolution articles.
     */
    public static void apply(Prepared prepared)
    {
        entries = prepared.entries();
        searchIndex = prepared.search();
        articles = prepared.articles();
        revision++;
        loaded = true;
        TensuraEncyclopedia.LOGGER.info("Loaded {} visible Encyclopedia entries.", entries.size());
    }

    private static void readEntry(ResourceLocation resourceId, Resource resource, Map<ResourceLocation, EncyclopediaEntry> output)
    {
        try (Reader reader = resource.openAsReader())
        {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // Entries with enabled set to false, or whose mod conditions fail, are dropped without
            // a log message.
            if (!bool(root, "enabled", true) || !conditionsPass(root))
            {
                return;
            }

            // The ID comes from the id field when it parses; otherwise it is derived from the file
            // path. For example, example:tensura_encyclopedia/entries/skills/fire.json becomes
            // example:skills/fire.
            ResourceLocation id = parseId(string(root, "id", derivedId(resourceId).toString()), derivedId(resourceId));
            // Without an icon field the entry's own ID serves as the icon. An icon value that does
            // not parse falls back to the knowledge book.
            ResourceLocation icon = parseId(string(root, "icon", id.toString()), ResourceLocation.fromNamespaceAndPath("minecraft", "knowledge_book"));
            List<EncyclopediaEntry.Section> sections = new ArrayList<>();
            // Non-object section elements are skipped. A missing heading becomes Information and a
            // missing body becomes an empty string.
            if (root.has("sections") && root.get("sections").isJsonArray())
            {
                for (JsonElement element : root.getAsJsonArray("sections"))
                {
                    if (!element.isJsonObject())
                    {
                        continue;
                    }
                    JsonObject section = element.getAsJsonObject();
                    sections.add(new EncyclopediaEntry.Section(string(section, "heading", "Information"), string(section, "body", "")));
                }
            }

            // Missing fields use the fallbacks shown. For instance, the title falls back to the ID
            // path and the source mod to the ID namespace.
            EncyclopediaEntry entry = new EncyclopediaEntry(
                    id,
                    string(root, "title", id.getPath()),
                    string(root, "category", "Uncategorized"),
                    string(root, "source_mod", id.getNamespace()),
                    icon,
                    string(root, "icon_type", "auto"),
                    string(root, "summary", "No summary has been written yet."),
                    string(root, "verified_version", ""),
                    string(root, "source_url", ""),
                    string(root, "source_credit", ""),
                    bool(root, "configurable", false),
                    strings(root, "aliases"),
                    strings(root, "tags"),
                    sections,
                    resourceLocations(root, "next_entries"),
                    readSkill(root),
                    readEvolutions(root)
            );

            // A later file with the same ID overwrites this one.
            output.put(entry.id(), entry);
        }
        catch (IOException | RuntimeException exception)
        {
            // RuntimeException is caught as well, so malformed JSON, a non-object root or a bad
            // evolution rejects only this file.
            TensuraEncyclopedia.LOGGER.error("Could not load Encyclopedia entry {}.", resourceId, exception);
        }
    }

    /**
     * This reader is strict. A non-object element, an id that is missing or does not parse, or
     * absent skill data throws. readEntry then rejects the whole parent entry.
     */
    private static List<EncyclopediaEntry.Evolution> readEvolutions(JsonObject root)
    {
        if (root.has("evolutions") && root.get("evolutions").isJsonArray())
        {
            List<EncyclopediaEntry.Evolution> result = new ArrayList<>();
            for (JsonElement value : root.getAsJsonArray("evolutions"))
            {
                JsonObject form = value.getAsJsonObject();
                ResourceLocation id = Objects.requireNonNull(ResourceLocation.tryParse(string(form, "id", "")), "Valid evolution ID required");
                SkillArticle skill = Objects.requireNonNull(readSkill(form), "Evolution skill data required");
                result.add(new EncyclopediaEntry.Evolution(id, string(form, "title", id.getPath()),
                        string(form, "summary", ""), string(form, "source_url", ""), skill));
            }
            return List.copyOf(result);
        }
        return List.of();
    }

    /**
     * Returns null when there is no skill object, so plain articles carry no skill data. Missing
     * text fields become empty strings.
     */
    private static SkillArticle readSkill(JsonObject root)
    {
        if (root.has("skill") && root.get("skill").isJsonObject())
        {
            JsonObject skill = root.getAsJsonObject("skill");
            return new SkillArticle(
                    SkillType.parse(string(skill, "type", "")),
                    string(skill, "learning_points", ""),
                    string(skill, "mastery_points", ""),
                    string(skill, "obtain_cost", ""),
                    string(skill, "passive_state", ""),
                    blocks(skill, "obtaining"),
                    blocks(skill, "usage_notes"),
                    blocks(skill, "passives"),
                    blocks(skill, "actives"),
                    blocks(skill, "notes"),
                    strings(skill, "source_notes")
            );
        }
        return null;
    }

    /**
     * Reads an array of heading and body objects, skipping non-objects. Returns an empty list when
     * the key is missing or not an array.
     */
    private static List<SkillArticle.Block> blocks(JsonObject root, String key)
    {
        if (root.has(key) && root.get(key).isJsonArray())
        {
            List<SkillArticle.Block> result = new ArrayList<>();
            for (JsonElement value : root.getAsJsonArray(key))
            {
                if (!value.isJsonObject())
                {
                    continue;
                }
                JsonObject block = value.getAsJsonObject();
                result.add(new SkillArticle.Block(string(block, "heading", ""), string(block, "body", "")));
            }
            return List.copyOf(result);
        }
        return List.of();
    }

    /**
     * Every mod in required_mods must be loaded and none in excluded_mods may be. Missing or empty
     * lists impose no condition.
     */
    private static boolean conditionsPass(JsonObject root)
    {
        for (String required : strings(root, "required_mods"))
        {
            if (!ModList.get().isLoaded(required))
            {
                return false;
            }
        }
        for (String excluded : strings(root, "excluded_mods"))
        {
            if (ModList.get().isLoaded(excluded))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Strips the entry folder prefix and the five-character .json suffix, keeping the namespace.
     */
    private static ResourceLocation derivedId(ResourceLocation resourceId)
    {
        String path = resourceId.getPath();
        String prefix = ENTRY_PATH + "/";
        if (path.startsWith(prefix))
        {
            path = path.substring(prefix.length());
        }
        if (path.endsWith(".json"))
        {
            path = path.substring(0, path.length() - 5);
        }
        return ResourceLocation.fromNamespaceAndPath(resourceId.getNamespace(), path);
    }

    private static ResourceLocation parseId(String value, ResourceLocation fallback)
    {
        ResourceLocation parsed = ResourceLocation.tryParse(value);
        return parsed == null ? fallback : parsed;
    }

    /**
     * Any primitive is read as text, so the number 3 becomes "3". Arrays, objects and JSON null
     * use the fallback.
     */
    private static String string(JsonObject object, String key, String fallback)
    {
        if (object.has(key) && object.get(key).isJsonPrimitive())
        {
            return object.get(key).getAsString();
        }
        return fallback;
    }

    /**
     * Gson reads a string primitive as true only when it equals "true" ignoring case. Any other
     * string gives false, not the fallback.
     */
    private static boolean bool(JsonObject object, String key, boolean fallback)
    {
        if (object.has(key) && object.get(key).isJsonPrimitive())
        {
            return object.get(key).getAsBoolean();
        }
        return fallback;
    }

    /**
     * Keeps only primitive elements and returns an immutable list. The list is empty when the key
     * is missing or not an array.
     */
    private static List<String> strings(JsonObject object, String key)
    {
        if (object.has(key) && object.get(key).isJsonArray())
        {
            JsonArray values = object.getAsJsonArray(key);
            List<String> result = new ArrayList<>();
            for (JsonElement value : values)
            {
                if (value.isJsonPrimitive())
                {
                    result.add(value.getAsString());
                }
            }
            return List.copyOf(result);
        }
        return List.of();
    }

    /**
     * Strings that do not parse as resource locations are dropped instead of failing the entry.
     */
    private static List<ResourceLocation> resourceLocations(JsonObject object, String key)
    {
        List<ResourceLocation> result = new ArrayList<>();
        for (String value : strings(object, key))
        {
            ResourceLocation id = ResourceLocation.tryParse(value);
            if (id != null)
            {
                result.add(id);
            }
        }
        return List.copyOf(result);
    }
}
