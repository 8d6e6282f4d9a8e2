/*
 * Places every form reachable from a root on a grid of rows and columns for drawing an evolution
 * tree. Rows come from longest-path ranks found by a topological pass, with breadth-first distance
 * as the fallback when routes form a cycle. Routes that skip rows get a bypass lane in a left
 * gutter, and the record carries node positions, the routes inside the tree, overall size and
 * those lanes.
 */
package com.lanbetro.tensuraencyclopedia.data.race;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public record RaceTreeLayout(Map<String, Point> positions, List<RaceCatalog.Route> routes,
                             double width, double height, Map<String, Double> bypassLanes) {
    public static final int NODE_WIDTH = 144;
    public static final int NODE_HEIGHT = 46;
    public static final int COLUMN = 164;
    public static final int ROW = 100;

    public record Point(double x, double y) {
    }

    public RaceTreeLayout(Map<String, Point> positions, List<RaceCatalog.Route> routes,
                          double width, double height) {
        this(positions, routes, width, height, Map.of());
    }

    public static RaceTreeLayout build(RaceCatalog catalog, String root) {
        Set<String> ids = catalog.descendants(root);
        List<RaceCatalog.Route> routes = catalog.routes().stream()
                .filter(route -> ids.contains(route.from()) && ids.contains(route.to()))
                .toList();
        Map<String, Integer> degrees = new LinkedHashMap<>();
        Map<String, Integer> ranks = new LinkedHashMap<>();
        ids.forEach(id -> {
            degrees.put(id, 0);
            ranks.put(id, 0);
        });
        // In-degree counts only routes inside the tree; since every other id was reached by such a
        // route, only the root can start at zero, and only if nothing in the tree leads back to
        // it.
        routes.forEach(route -> degrees.merge(route.to(), 1, Integer::sum));
        Deque<String> queue = new ArrayDeque<>();
        degrees.forEach((id, degree) -> {
            if (degree == 0) {
                queue.add(id);
            }
        });
        int processed = 0;
        while (!queue.isEmpty()) {
            String id = queue.remove();
            processed++;
            for (RaceCatalog.Route route : routes) {
                if (route.from().equals(id)) {
                    // Taking the max puts a form one row below its deepest parent: parents at
                    // ranks 0 and 2 place the child at 3.
                    ranks.merge(route.to(), ranks.get(id) + 1, Math::max);
                    if (degrees.merge(route.to(), -1, Integer::sum) == 0) {
                        queue.add(route.to());
                    }
                }
            }
        }
        // The graph has a cycle: fall back to breadth-first distances from the root
        if (processed < ids.size()) {
            // Clears the partial ranks so every form gets its shortest hop count from the root
            // instead.
            ranks.clear();
            queue.clear();
            ranks.put(root, 0);
            queue.add(root);
            while (!queue.isEmpty()) {
                String id = queue.remove();
                for (RaceCatalog.Route route : routes) {
                    if (route.from().equals(id) && !ranks.containsKey(route.to())) {
                        ranks.put(route.to(), ranks.get(id) + 1);
                        queue.add(route.to());
                    }
                }
            }
        }
        Map<Integer, List<String>> rows = new TreeMap<>();
        ids.forEach(id -> rows.computeIfAbsent(ranks.getOrDefault(id, 0), key -> new ArrayList<>()).add(id));
        Map<String, Double> lanes = new LinkedHashMap<>();
        Map<BypassKey, Double> sharedLanes = new LinkedHashMap<>();
        for (RaceCatalog.Route route : routes) {
            if (ranks.get(route.to()) > ranks.get(route.from()) + 1) {
                BypassKey key = new BypassKey(route.to(), route.shortLabel());
                // Routes sharing a target and short label share one lane; new lanes sit at 8, 32,
                // 56 and so on.
                double lane = sharedLanes.computeIfAbsent(key, ignored -> 8d + sharedLanes.size() * 24d);
                lanes.put(route.id(), lane);
            }
        }
        // One lane needs a 160 wide gutter and each extra lane adds 24.
        double gutter = sharedLanes.isEmpty() ? 0 : 160 + (sharedLanes.size() - 1) * 24;
        int columns = rows.values().stream().mapToInt(List::size).max().orElse(1);
        // The widest row sets the width: three nodes give 3 * 164 + 16 = 508.
        double contentWidth = columns * (double) COLUMN + 16;
        double width = contentWidth + gutter;
        Map<String, Point> points = new LinkedHashMap<>();
        rows.forEach((row, values) -> {
            for (int i = 0; i < values.size(); i++) {
                String id = values.get(i);
                // Centres the row in the content area: a lone node in a 508 wide area lands at
                // (508 - 164) / 2 + 10 = 182 past the gutter.
                double x = gutter + (contentWidth - values.size() * (double) COLUMN) / 2 + i * (double) COLUMN + 10;
                // A lone node below the top row moves under the average x of its parents already
                // placed; parents not yet placed are skipped, and with none it stays centred.
                if (values.size() == 1 && row > 0) {
                    x = routes.stream()
                            .filter(route -> route.to().equals(id))
                            .map(route -> points.get(route.from()))
                            .filter(Objects::nonNull)
                            .mapToDouble(Point::x)
                            .average()
                            .orElse(x);
                }
                points.put(id, new Point(x, 12 + row * (double) ROW));
            }
        });
        // Height is rows * 100 - 30, e.g. 270 for three rows, leaving 12 below the last node as
        // above the first.
        return new RaceTreeLayout(Collections.unmodifiableMap(points), routes, width,
                Math.max(1, rows.size()) * (double) ROW - (ROW - NODE_HEIGHT) + 24,
                Collections.unmodifiableMap(lanes));
    }

    private record BypassKey(String to, String label) {
    }
}
