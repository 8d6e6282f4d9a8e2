package com.lanbetro.tensuraencyclopedia.client;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Drawing helpers for the Sage scene: lines, the core with its inclined rings, the cosmic field and
 * the portal links. Everything is built from fills, and every motion comes from the time argument,
 * so a time of 0 draws a still picture.
 */
public final class SageScene {
    /**
     * Each ring is {share of the radius, minor/major axis ratio, inclination, turn speed}. The
     * signs of the speeds make neighbouring rings turn opposite ways.
     */
    private static final double[][] RINGS = {
            {0.96, 0.30, -0.42, 0.20},
            {0.84, 0.42, 0.55, -0.28},
            {0.70, 0.24, 1.35, 0.36}
    };
    // Ring segments; every eighth one is left out so the turning is visible.
    private static final int SEGMENTS = 48;
    // The star field is the same on every frame because it always starts from this seed.
    private static final long STAR_SEED = 0x5A6E_C0DEL;

    private SageScene() {}

    /**
     * A straight line of the given width between the two points. Level and upright lines are one
     * fill; others take one step per pixel along the longer axis, each filling a 1 x width bar
     * across the line, so no pixel is filled twice and translucent colours stay even.
     */
    public static void stroke(GuiGraphics g, double x1, double y1, double x2, double y2, int color, int width) {
        int size = Math.max(1, width);
        int half = (size - 1) / 2;
        int ax = (int) Math.floor(x1), ay = (int) Math.floor(y1);
        int bx = (int) Math.floor(x2), by = (int) Math.floor(y2);
        if (ay == by) {
            g.fill(Math.min(ax, bx), ay - half, Math.max(ax, bx) + 1, ay - half + size, color);
            return;
        }
        if (ax == bx) {
            g.fill(ax - half, Math.min(ay, by), ax - half + size, Math.max(ay, by) + 1, color);
            return;
        }
        int steps = Math.max(Math.abs(bx - ax), Math.abs(by - ay));
        boolean flat = Math.abs(bx - ax) >= Math.abs(by - ay);
        for (int i = 0; i <= steps; i++) {
            int px = ax + Math.round((float) (bx - ax) * i / steps);
            int py = ay + Math.round((float) (by - ay) * i / steps);
            if (flat) g.fill(px, py - half, px + 1, py - half + size, color);
            else g.fill(px - half, py, px - half + size, py + 1, color);
        }
    }

    /** The outline of a square turned by angle, its corners at radius from the centre. */
    public static void diamond(GuiGraphics g, double cx, double cy, double radius, double angle, int color) {
        for (int i = 0; i < 4; i++) {
            double a = angle + Math.PI / 2 * i;
            double b = a + Math.PI / 2;
            stroke(g, cx + Math.cos(a) * radius, cy + Math.sin(a) * radius,
                    cx + Math.cos(b) * radius, cy + Math.sin(b) * radius, color, 1);
        }
    }

    /**
     * The Sage core: a glowing disc that grows and brightens with reveal and pulse, optionally
     * circled by inclined rings turning with time. Nothing reaches beyond radius (plus the 1 pixel
     * ring line), and nothing is drawn at reveal 0.
     */
    public static void core(GuiGraphics g, double cx, double cy, double radius, double time,
                            double pulse, double reveal, boolean rings) {
        double shown = clamp(reveal);
        double beat = clamp(pulse);
        if (shown <= 0.0 || radius <= 0.0) return;
        // The disc breathes by 4% about every three seconds and swells 14% at a full pulse. At
        // most 0.46 * 1.14 * 1.04 = 0.55 of the radius, so its 1.5x halo stays inside.
        double disc = radius * 0.46 * (0.5 + 0.5 * shown) * (1.0 + 0.14 * beat)
                * (1.0 + 0.04 * Math.sin(time * 2.1));
        if (rings) rings(g, cx, cy, radius * (0.6 + 0.4 * shown), time, shown * (0.7 + 0.3 * beat), false);
        disc(g, cx, cy, disc * 1.5, fade(0x3059D6CF, shown * (0.6 + 0.4 * beat)));
        disc(g, cx, cy, disc * 1.15, fade(0x704FB8B4, shown));
        disc(g, cx, cy, disc, fade(0xF0145563, shown));
        disc(g, cx, cy, disc * (0.45 + 0.2 * beat), fade(SageTheme.ACCENT, shown * (0.65 + 0.35 * beat)));
        disc(g, cx, cy, disc * 0.2, fade(SageTheme.BRIGHT, shown));
        if (rings) rings(g, cx, cy, radius * (0.6 + 0.4 * shown), time, shown * (0.7 + 0.3 * beat), true);
    }

    /**
     * The dark cosmic field over the whole screen. Stars sit at fixed fractions of the screen, and
     * each twinkles at its own speed and phase.
     */
    public static void space(GuiGraphics g, int width, int height, double time) {
        g.fillGradient(0, 0, width, height, 0xFF02060F, 0xFF071423);
        Random random = new Random(STAR_SEED);
        // About one star per 2400 square pixels, at most 400. For example, 640x360 gives 96.
        int count = Math.min(400, width * height / 2400);
        for (int i = 0; i < count; i++) {
            int x = (int) (random.nextDouble() * width);
            int y = (int) (random.nextDouble() * height);
            // One star in ten is 2 pixels wide.
            int size = random.nextInt(10) == 0 ? 2 : 1;
            double speed = 0.6 + random.nextDouble() * 1.2;
            double phase = random.nextDouble() * Math.PI * 2;
            double light = 0.55 + 0.45 * Math.sin(time * speed + phase);
            g.fill(x, y, x + size, y + size, fade(size == 2 ? 0xE0E4FBFF : 0xB0A9D8E5, light));
        }
    }

    /**
     * The portal link from the core to a card's edge: a line with a node at the card and a light
     * running outward along it, all brighter when focus.
     */
    public static void link(GuiGraphics g, int x1, int y1, int x2, int y2, boolean focus, double time) {
        stroke(g, x1, y1, x2, y2, focus ? 0xA0A9EEE5 : 0x40558E98, 1);
        g.fill(x2 - 1, y2 - 1, x2 + 2, y2 + 2, focus ? SageTheme.ACCENT : 0xA06FA3AD);
        // The light crosses in 2.5 s. Each link starts at its own offset, from its end point, so
        // the lights do not run in step.
        double offset = Math.floorMod(x2 * 31 + y2 * 17, 97) / 97.0;
        double run = time * 0.4 + offset;
        double t = run - Math.floor(run);
        double lead = Math.max(0.0, t - 0.08);
        stroke(g, x1 + (x2 - x1) * lead, y1 + (y2 - y1) * lead, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t,
                focus ? 0xC0F1FFF7 : 0x7094D9D6, 1);
        int size = focus ? 3 : 2;
        int px = (int) Math.floor(x1 + (x2 - x1) * t), py = (int) Math.floor(y1 + (y2 - y1) * t);
        g.fill(px - size / 2, py - size / 2, px - size / 2 + size, py - size / 2 + size,
                focus ? SageTheme.BRIGHT : 0xC0A9EEE5);
    }

    /** Filled disc, one fill per pixel row. */
    private static void disc(GuiGraphics g, double cx, double cy, double radius, int color) {
        int rows = (int) Math.floor(radius);
        for (int dy = -rows; dy <= rows; dy++) {
            double half = Math.sqrt(radius * radius - dy * dy);
            g.fill((int) Math.round(cx - half), (int) Math.floor(cy) + dy,
                    (int) Math.round(cx + half), (int) Math.floor(cy) + dy + 1, color);
        }
    }

    /**
     * Either the far halves of the rings (drawn before the disc, dim) or the near halves (after
     * it, bright). Each ring's dashes run around it and its tilt turns slowly, both with time.
     */
    private static void rings(GuiGraphics g, double cx, double cy, double radius, double time,
                              double light, boolean near) {
        for (double[] ring : RINGS) {
            double major = radius * ring[0];
            double minor = major * ring[1];
            double tilt = ring[2] + time * ring[3] * 0.15;
            double spin = time * ring[3];
            double cos = Math.cos(tilt), sin = Math.sin(tilt);
            for (int i = 0; i < SEGMENTS; i++) {
                if (i % 8 == 7) continue;
                double a = spin + Math.PI * 2 * i / SEGMENTS;
                double b = spin + Math.PI * 2 * (i + 1) / SEGMENTS;
                // The half with a positive sine of the middle angle faces the viewer.
                if ((Math.sin((a + b) / 2) > 0) != near) continue;
                double ax = Math.cos(a) * major, ay = Math.sin(a) * minor;
                double bx = Math.cos(b) * major, by = Math.sin(b) * minor;
                stroke(g, cx + ax * cos - ay * sin, cy + ax * sin + ay * cos,
                        cx + bx * cos - by * sin, cy + bx * sin + by * cos,
                        fade(near ? 0xD0A9EEE5 : 0x605FA9B0, light), 1);
            }
        }
    }

    /** Scales a colour's alpha by fraction (clamped to 0..1). */
    private static int fade(int color, double fraction) {
        int alpha = (int) Math.round((color >>> 24) * clamp(fraction));
        return alpha << 24 | color & 0xFFFFFF;
    }

    private static double clamp(double value) {
        return Double.isFinite(value) ? Math.max(0.0, Math.min(1.0, value)) : 0.0;
    }
}
