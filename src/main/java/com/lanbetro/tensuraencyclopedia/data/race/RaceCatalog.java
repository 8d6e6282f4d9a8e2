/*
 * Holds an immutable graph of race forms joined by evolution routes, plus families that group a
 * subtree under a root and a focus form. The constructor drops any route or family that points at
 * a form not in the map, sorts families by order then title, and builds incoming and outgoing
 * route indexes keyed by form id. Subtree membership and family lookup both go through
 * descendants, which walks the outgoing index.
 */
package com.lanbetro.tensuraencyclopedia.data.race;

import com.lanbetro.tensuraencyclopedia.data.SearchIndex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class RaceCatalog {
    private final Map<String, Form> forms;
    private final List<Route> routes;
    private final List<Family> families;
    private final Map<String, List<Route>> incoming;
    private final Map<String, List<Route>> outgoing;
    private final SearchIndex<Form> search;

    public record Skill(String name, String entry) {
    }

    public record Form(String id, String title, String sourceMod, String portrait, String description,
                       Map<String, String> stats, List<String> abilities, List<String> traits,
                       List<Skill> skills, List<String> notes, Map<String, String> special,
                       boolean referenceOnly, String source) {
        public Form {
            // Copies into insertion-ordered unmodifiable maps so stats keep their source order;
            // List.copyOf rejects null elements.
            stats = Collections.unmodifiableMap(new LinkedHashMap<>(stats));
            abilities = List.copyOf(abilities);
            traits = List.copyOf(traits);
            skills = List.copyOf(skills);
            notes = List.copyOf(notes);
            special = Collections.unmodifiableMap(new LinkedHashMap<>(special));
        }

        public String stat(String label) {
            // Missing stats read "Not listed" instead of null.
            return stats.getOrDefault(label, "Not listed");
        }

        /**
         * Skills and notes enter through List.toString, so their text appears with brackets and,
         * for skills, record field names; the whole string is lowercased with the root locale.
         */
        public String searchable() {
            return (title + " " + sourceMod + " " + description + " " + String.join(" ", abilities) + " "
                    + String.join(" ", traits) + " " + skills + " " + notes).toLowerCase(Locale.ROOT);
        }
    }

    public record Route(String id, String from, String to, String requirements, String shortLabel,
                        String sourceMod, String source) {
    }

    public record Family(String id, String title, String root, String focus,
                         String subtitle, String portrait, String sourceMod, int order) {
    }

    public RaceCatalog(Map<String, Form> forms, List<Route> routes, List<Family> families) {
        this.forms = Collections.unmodifiableMap(new LinkedHashMap<>(forms));
        this.routes = routes.stream()
                .filter(r -> forms.containsKey(r.from()) && forms.containsKey(r.to()))
                .toList();
        this.families = families.stream()
                .filter(f -> forms.containsKey(f.root()) && forms.containsKey(f.focus()))
                .sorted(Comparator.comparingInt(Family::order).thenComparing(Family::title))
                .toList();
        incoming = indexRoutes(this.routes, false);
        outgoing = indexRoutes(this.routes, true);
        // The search index is built once over every form, given the title plus a text made of the
        // id and the searchable string.
        search = new SearchIndex<>(List.copyOf(this.forms.values()), Form::title, f -> f.id() + " " + f.searchable());
    }

    public Map<String, Form> forms() {
        return forms;
    }

    public Form form(String id) {
        return forms.get(id);
    }

    public List<Route> routes() {
        return routes;
    }

    public List<Family> families() {
        return families;
    }

    /**
     * Unknown ids and forms without routes give an empty list rather than null.
     */
    public List<Route> incoming(String id) {
        return incoming.getOrDefault(id, List.of());
    }

    public List<Route> outgoing(String id) {
        return outgoing.getOrDefault(id, List.of());
    }

    /**
     * Breadth-first walk that includes the root itself; the set's add check keeps cycles and
     * merging branches from visiting a form twice. An unknown root yields an empty set.
     */
    public Set<String> descendants(String root) {
        Set<String> result = new LinkedHashSet<>();
        if (!forms.containsKey(root)) {
            return result;
        }
        Deque<String> pending = new ArrayDeque<>();
        pending.add(root);
        while (!pending.isEmpty()) {
            String id = pending.removeFirst();
            if (!result.add(id)) {
                continue;
            }
            outgoing(id).forEach(r -> pending.addLast(r.to()));
        }
        return result;
    }

    public List<Form> search(String text) {
        return search.search(text);
    }

    /**
     * The flag picks the key, from for outgoing and to for incoming; each list keeps route order
     * and the whole result is immutable.
     */
    private static Map<String, List<Route>> indexRoutes(List<Route> routes, boolean outgoing) {
        Map<String, List<Route>> result = new HashMap<>();
        for (Route route : routes) {
            result.computeIfAbsent(outgoing ? route.from() : route.to(), key -> new ArrayList<>()).add(route);
        }
        result.replaceAll((key, values) -> List.copyOf(values));
        return Map.copyOf(result);
    }

    /**
     * Keeps the current family while the id is still inside its tree, then tries the first family
     * in sorted order whose focus is the id, then the first whose tree contains it, else null;
     * each fallback recomputes descendants per family.
     */
    public Family familyFor(String id, Family current) {
        if (current != null && descendants(current.root()).contains(id)) {
            return current;
        }
        return families.stream()
                .filter(f -> f.focus().equals(id))
                .findFirst()
                .orElseGet(() -> families.stream()
                        .filter(f -> descendants(f.root()).contains(id))
                        .findFirst()
                        .orElse(null));
    }

    public static RaceCatalog empty() {
        return new RaceCatalog(Map.of(), List.of(), List.of());
    }
}
