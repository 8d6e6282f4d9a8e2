/*
 * Loads race forms, routes and families from JSON resources into a RaceCatalog and caches tree
 * layouts per root in static state. prepare reads and parses everything without touching that
 * state, and apply swaps the result in, marks it loaded and bumps revision. catalog loads on first
 * use from the client resource manager, invalidate makes the next catalog call reload, and
 * revision lets callers notice that the data changed.
 */
package com.lanbetro.tensuraencyclopedia.data.race;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.ModList;

public final class RaceRepository {
    private static RaceCatalog catalog = RaceCatalog.empty();
    private static boolean loaded;
    /**
     * Counts applied loads; it only grows.
     */
    private static int revision;
    /**
     * Mutable so tree can add layouts for roots that no family pre-built.
     */
    private static Map<String, RaceTreeLayout> trees = new HashMap<>();

    public record Prepared(RaceCatalog catalog, Map<String, RaceTreeLayout> trees) {
    }

    private RaceRepository() {
    }

    public static void invalidate() {
        loaded = false;
    }

    /**
     * Calls catalog first so a pending reload is applied before the counter is read.
     */
    public static int revision() {
        catalog();
        return revision;
    }

    public static RaceCatalog catalog() {
        if (loaded) return catalog;
        apply(prepare(Minecraft.getInstance().getResourceManager()));
        return catalog;
    }

    public static RaceTreeLayout tree(String root) {
        RaceCatalog current = catalog();
        // Layouts are computed on demand and cached until the next apply replaces the map.
        return trees.computeIfAbsent(root, key -> RaceTreeLayout.build(current, key));
    }

    public static Prepared prepare(ResourceManager manager) {
        Map<String, RaceCatalog.Form> forms = new LinkedHashMap<>();
        Map<String, RaceCatalog.Route> routes = new LinkedHashMap<>();
        Map<String, RaceCatalog.Family> families = new LinkedHashMap<>();

        // Resources are sorted by location, so when two files share an id the later one overwrites
        // the earlier value while the first one's map position is kept.
        manager.listResources("tensura_encyclopedia/races", id -> id.getPath().endsWith(".json")).entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> {
                    try (Reader reader = entry.getValue().openAsReader()) {
                        JsonObject j = JsonParser.parseReader(reader).getAsJsonObject();
                        // A file is skipped when enabled is false, when any listed required mod is
                        // not loaded, or when any excluded mod is loaded.
                        if (j.has("enabled") && !j.get("enabled").getAsBoolean()
                                || strings(j, "required_mods").stream().anyMatch(id -> !ModList.get().isLoaded(id))
                                || strings(j, "excluded_mods").stream().anyMatch(id -> ModList.get().isLoaded(id))) return;
                        // A missing or namespace-less id throws here and is caught below, so one
                        // bad file is logged and skipped without stopping the rest.
                        String id = id(j, "id");
                        String mod = str(j, "source_mod");
                        String source = str(j, "source");
                        if (isUnavailableRace(id)) return;
                        switch (str(j, "kind")) {
                            case "form" -> {
                                List<RaceCatalog.Skill> skills = new ArrayList<>();
                                if (j.has("skills")) for (JsonElement value : j.getAsJsonArray("skills")) {
                                    JsonObject skill = value.getAsJsonObject();
                                    skills.add(new RaceCatalog.Skill(str(skill, "name"), str(skill, "entry")));
                                }
                                forms.put(id, new RaceCatalog.Form(id, str(j, "title"), mod, str(j, "portrait"),
                                        str(j, "description"), mapping(j, "stats"), strings(j, "racial_abilities"),
                                        strings(j, "traits"), skills, strings(j, "notes"), mapping(j, "special_evolutions"),
                                        j.has("reference_only") && j.get("reference_only").getAsBoolean(), source));
                            }
                            case "route" -> {
                                String from = id(j, "from"), to = id(j, "to");
                                // Routes touching an unavailable race are skipped silently, unlike
                                // routes to forms that merely failed to load, which the catalog
                                // drops and the warning below counts.
                                if (!isUnavailableRace(from) && !isUnavailableRace(to)) {
                                    routes.put(id, new RaceCatalog.Route(id, from, to, str(j, "requirements"),
                                            str(j, "short_label"), mod, source));
                                }
                            }
                            case "family" -> families.put(id, new RaceCatalog.Family(id, str(j, "title"), id(j, "root"),
                                    id(j, "focus"), str(j, "subtitle"), str(j, "portrait"), mod,
                                    j.has("order") ? j.get("order").getAsInt() : 100));
                            // Unknown or missing kinds throw and are logged like parse errors.
                            default -> throw new IllegalArgumentException("Unknown race resource kind");
                        }
                    } catch (Exception exception) {
                        TensuraEncyclopedia.LOGGER.error("Could not load race resource {}", entry.getKey(), exception);
                    }
                });

        RaceCatalog prepared = new RaceCatalog(forms, List.copyOf(routes.values()), List.copyOf(families.values()));
        // The catalog drops routes whose endpoints are not loaded forms; the size difference is
        // how many were lost.
        if (prepared.routes().size() != routes.size()) {
            TensuraEncyclopedia.LOGGER.warn("Ignored {} race routes with unavailable endpoints", routes.size() - prepared.routes().size());
        }
        Map<String, RaceTreeLayout> preparedTrees = new HashMap<>();
        // Several families may share a root, so computeIfAbsent builds each root's layout once.
        for (RaceCatalog.Family family : prepared.families()) {
            preparedTrees.computeIfAbsent(family.root(), root -> RaceTreeLayout.build(prepared, root));
        }
        return new Prepared(prepared, Map.copyOf(preparedTrees));
    }

    public static void apply(Prepared prepared) {
        catalog = prepared.catalog();
        trees = new HashMap<>(prepared.trees());
        loaded = true;
        revision++;
    }

    private static String str(JsonObject j, String key) {
        return j.has(key) ? j.get(key).getAsString() : "";
    }

    private static String id(JsonObject j, String key) {
        String id = str(j, key);
        // Besides parsing as a ResourceLocation, the id must carry an explicit namespace; "foo"
        // alone parses but is rejected.
        if (ResourceLocation.tryParse(id) == null || !id.contains(":")) throw new IllegalArgumentException("Invalid " + key);
        return id;
    }

    private static List<String> strings(JsonObject j, String key) {
        List<String> result = new ArrayList<>();
        if (j.has(key)) for (JsonElement value : j.getAsJsonArray(key)) result.add(value.getAsString());
        return result;
    }

    private static Map<String, String> mapping(JsonObject j, String key) {
        Map<String, String> result = new LinkedHashMap<>();
        // Values must be JSON primitives; getAsString throws on a nested object, failing the whole
        // file.
        if (j.has(key)) j.getAsJsonObject(key).entrySet().forEach(entry -> result.put(entry.getKey(), entry.getValue().getAsString()));
        return result;
    }

    // Salamander forms and their evolutions are skipped entirely
    private static boolean isUnavailableRace(String id) {
        return id.equals("trnightmare:salamander") || id.startsWith("trnightmare:salamander_");
    }
}
