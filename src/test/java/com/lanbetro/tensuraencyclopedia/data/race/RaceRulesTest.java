/*
 * Checks the layout, viewport and catalog rules on small hand-built catalogs. The catalog helper
 * makes eight empty forms and reads routes from tokens such as s>l or s>a>S. The layout, viewport
 * and catalog tests pin positions and sizes, zoom and hits, and descendants and family choice.
 */
package com.lanbetro.tensuraencyclopedia.data.race;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** The layout, viewport and catalog rules the race browser rests on. */
class RaceRulesTest {
    static RaceCatalog catalog(String routes, RaceCatalog.Family... families) {
        Map<String, RaceCatalog.Form> forms = new LinkedHashMap<>();
        for (String id : "s l r m a x y z".split(" "))
            forms.put(id, new RaceCatalog.Form(id, id, "", "", "", Map.of(), List.of(), List.of(), List.of(), List.of(), Map.of(), false, ""));
        // For s>a>S the route id is sa, from s to a, with S in the fifth field.
        return new RaceCatalog(forms, java.util.Arrays.stream(routes.split(" ")).map(r -> r.split(">"))
                .map(p -> new RaceCatalog.Route(p[0] + p[1], p[0], p[1], "", p.length > 2 ? p[2] : "", "", "")).toList(), List.of(families));
    }

    static RaceTreeLayout.Point at(double x, double y) {
        return new RaceTreeLayout.Point(x, y);
    }

    @Test
    void layoutRanksCentringLanesAndCycleFallback() {
        RaceCatalog c = catalog("s>l l>m r>m s>r m>a s>a>S l>a>S s>m>T x>y y>z z>x x>z");
        RaceTreeLayout t = RaceTreeLayout.build(c, "s");
        // Ranks are 100 apart from y 12, and a sits at the mean x of its parents s, m and l: (284
        // + 284 + 202) / 3, about 256.7.
        assertEquals(Map.of("s", at(284, 12), "l", at(202, 112), "r", at(366, 112), "m", at(284, 212),
                "a", at((284 + 284 + 202) / 3.0, 312)), t.positions());
        // Only sa, la and sm get lanes, and those are the routes that skip a rank.
        assertEquals(Map.of("sa", 8.0, "la", 8.0, "sm", 32.0), t.bypassLanes());
        assertEquals(2 * 164 + 16 + 184, t.width());
        assertEquals(370, t.height());
        assertEquals(Map.of("l", at(178, 12), "m", at(178, 112), "a", at(178, 212)),
                RaceTreeLayout.build(c, "l").positions());
        assertEquals(Map.of("x", at(100, 12), "y", at(18, 112), "z", at(182, 112)),
                RaceTreeLayout.build(c, "x").positions());
    }

    @Test
    void viewportFitZoomAtAndHit() {
        RaceViewport v = new RaceViewport();
        v.fit(1000, 500, 416, 216);
        // At zoom 0.4 the 1000 x 500 content fills 400 x 200 of the 416 x 216 area, leaving 8 on
        // each side.
        assertArrayEquals(new double[] {0.4, 8, 8}, new double[] {v.zoom(), v.x(), v.y()}, 1e-9);
        v.fit(10, 10, 416, 216);
        // Small content is not enlarged past 1 and is centred: (416 - 10) / 2 = 203.
        assertArrayEquals(new double[] {1, 203, 103}, new double[] {v.zoom(), v.x(), v.y()}, 1e-9);
        v.fit(100000, 10, 416, 216);
        assertEquals(0.05, v.zoom(), 1e-9);
        for (double[] step : new double[][] {{3, 0.15}, {1000, 2}, {1e-6, 0.05}}) {
            double wx = v.worldX(30), wy = v.worldY(70);
            // Zoom multiplies and clamps to between 0.05 and 2: 0.05 x 3 = 0.15, then 150 clamps
            // to 2, then 2e-6 clamps to 0.05. The world point under 30,70 stays put the whole
            // time.
            v.zoomAt(step[0], 30, 70);
            assertArrayEquals(new double[] {step[1], wx, wy}, new double[] {v.zoom(), v.worldX(30), v.worldY(70)}, 1e-9);
        }
        RaceViewport h = new RaceViewport();
        h.pan(10, 20);
        Map<String, RaceTreeLayout.Point> p = new LinkedHashMap<>();
        p.put("a", at(0, 0));
        p.put("b", at(100, 0));
        RaceTreeLayout t = new RaceTreeLayout(p, List.of(), 0, 0);
        assertEquals("a", h.hit(t, 10, 20));
        assertEquals("a", h.hit(t, 120, 20));
        // After the pan, screen equals world plus 10,20, so 154,65 is b-local 44,45, a hit, while
        // 50,66 is a-local 40,46, a miss.
        assertEquals("b", h.hit(t, 154, 65));
        assertNull(h.hit(t, 9, 20));
        assertNull(h.hit(t, 50, 66));
        assertNull(h.hit(t, 254, 20));
        h.zoomAt(2, 10, 20);
        assertEquals("b", h.hit(t, 300, 20));
    }

    @Test
    void catalogDescendantsAndFamilyFor() {
        RaceCatalog.Family one = new RaceCatalog.Family("one", "One", "s", "s", "", "", "", 1);
        RaceCatalog.Family two = new RaceCatalog.Family("two", "Two", "x", "l", "", "", "", 2);
        RaceCatalog c = catalog("s>l l>m m>s x>l l>ghost", two, one);
        assertEquals(List.of("s", "l", "m"), List.copyOf(c.descendants("s")));
        assertEquals(Set.of("x", "l", "m", "s"), c.descendants("x"));
        assertTrue(c.descendants("ghost").isEmpty());
        assertSame(one, c.familyFor("l", one));
        assertSame(two, c.familyFor("l", null));
        assertSame(one, c.familyFor("m", null));
        // A preferred family is kept only if it reaches the form; one doesn't reach x, so two is
        // returned.
        assertSame(two, c.familyFor("x", one));
        assertNull(c.familyFor("a", two));
    }
}
