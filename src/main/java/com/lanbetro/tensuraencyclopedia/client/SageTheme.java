/*
 * Draws the Sage screen's panels, cards, buttons, orb and sigil with GuiGraphics. Most shapes are
 * chamfered boxes built from a gradient fill and an eight-stroke outline, with colours blended per
 * channel. chamber() and reply() both take the footer height from KnowledgeLayout, so the
 * separator line and the reply strip line up. Motion is driven by phase(), which stays at zero
 * when background animation is off.
 */
package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Restrained chrome for Sage: angular panels, typographic labels, and selective motion. */
public final class SageTheme {
    public static final int ACCENT = 0xFFA9EEE5;
    public static final int BRIGHT = 0xFFF1FFF7;
    public static final int BORDER = 0xFF426C78;
    public static final int TEXT = 0xFFE3ECEF;
    public static final int MUTED = 0xFF91ABB8;
    public static final int PANEL = 0x8005101E;
    public static final int INSET = 0xFF020B17;
    public static final int TRACK = 0xFF183440;
    private SageTheme() {}

    /**
     * Seconds from System.nanoTime serve as an animation clock; returning zero freezes every
     * effect driven by it.
     */
    public static double phase() { return EncyclopediaClientConfig.animateBackground() ? System.nanoTime() / 1_000_000_000.0 : 0.0; }

    /**
     * The panel is the screen minus a 12-pixel margin on each side, clamped to 180..1180. For
     * example, a 1000-pixel screen gives 976, and a 100-pixel one still gives 180.
     */
    public static int panelWidth(int width) {
        return Math.min(1180, Math.max(180, width - 24));
    }

    public static int panelHeight(int height) {
        return Math.min(740, Math.max(180, height - 24));
    }

    public static void chamber(GuiGraphics g, int width, int height,
                               int x, int y, int w, int h, SagePresence sage) {
        SageScene.space(g, width, height, sage.time());
        // The header band covers the top 54 pixels inside the 1-pixel border, with a rule at y+28
        // whose first 110 pixels are overdrawn in the accent colour.
        g.fillGradient(x + 1, y + 1, x + w - 1, y + 54, 0xCF061422, 0x7005111D);
        g.fill(x + 12, y + 28, x + w - 12, y + 29, 0x503E7781);
        g.fill(x + 12, y + 28, x + Math.min(122, w - 12), y + 29, ACCENT);
        corners(g, x, y, w, h, 0x996BCDBE, 14);
        int footer = new KnowledgeLayout(w, h).footerHeight();
        g.fill(x + 12, y + h - footer, x + w - 12, y + h - footer + 1, 0x70577D84);
    }

    public static void title(GuiGraphics g, Font font, String title, int x, int y, int width) {
        SageScene.diamond(g, x + 5, y + 4, 4.0, Math.PI / 4.0, ACCENT);
        // Panels wider than 620 reserve 126 pixels on the right for the label, and the title is
        // clipped to what remains. For example, width 700 leaves 700 - 18 - 126 = 556 pixels, and
        // the limit never drops below 12.
        int reserve = width > 620 ? 126 : 0;
        g.drawString(font, font.plainSubstrByWidth(title, Math.max(12, width - 18 - reserve)),
                x + 16, y, BRIGHT, false);
        if (reserve > 0) g.drawString(font, "ANALYSIS INTERFACE", x + width - 116, y, MUTED, false);
    }

    public static void pane(GuiGraphics g, int x, int y, int w, int h) {
        bevelFill(g, x, y, w, h, 0xFF061421, 0xFF07111E, 7);
        bevel(g, x, y, w, h, 0xB0487882, 7);
        g.fill(x + 8, y, x + Math.min(86, w - 8), y + 1, ACCENT);
    }

    public static void card(GuiGraphics g, int x, int y, int w, int h, boolean selected, boolean hovered, int accent) {
        // The corner cut is at most a third of the height, so a 12-pixel card gets 4-pixel
        // chamfers.
        int cut = Math.min(6, h / 3);
        bevelFill(g, x, y, w, h, selected ? 0xFF153540 : hovered ? 0xFF162C37 : 0xFF091A29,
                selected ? 0xFF081C2A : 0xFF050F1C, cut);
        bevel(g, x, y, w, h, selected || hovered ? accent : 0xA0446C77, cut);
        if (hovered) g.fill(x + 6, y + h - 1, x + w - 6, y + h, accent);
    }

    public static void portal(GuiGraphics g, int x, int y, int w, int h, boolean hovered, int accent) {
        int cut = Math.min(12, h / 3);
        bevelFill(g, x, y, w, h, hovered ? 0xFF193540 : 0xFF0B1D2C, 0xFF050F1C, cut);
        bevel(g, x, y, w, h, hovered ? accent : 0xBF4C7886, cut);
        g.fill(x + 10, y, x + Math.max(11, w / 3), y + 1, hovered ? accent : 0xA779AEA7);
        if (hovered) {
            // The bottom-edge marker slides 22 pixels per second and wraps every w - 24 pixels;
            // max(1, ...) keeps the divisor positive on very narrow portals.
            double step = phase() * 22 % Math.max(1, w - 24);
            SageScene.stroke(g, x + 12 + step, y + h - 1, Math.min(x + w - 8, x + 22 + step),
                    y + h - 1, accent, 1);
        }
    }

    public static void companion(GuiGraphics g, Font font, SagePresence sage,
                                 int x, int y, int w, int h) {
        if (w < 70 || h < 70) return;
        // The radius must fit both half the width minus 8 and the height left after a 24-pixel
        // caption allowance. For example, 120 by 160 gives min(52, 68) = 52.
        int radius = Math.min(w / 2 - 8, (h - 24) / 2);
        SageScene.core(g, x + w / 2.0, y + radius + 4, radius, sage.time(),
                sage.responsePulse(), 1.0, false);
        g.drawCenteredString(font, "SAGE / ONLINE", x + w / 2, y + radius * 2 + 12, MUTED);
    }

    public static void reply(GuiGraphics g, Font font, SagePresence sage,
                             int x, int y, int w, int h, boolean sourceVisible) {
        int footer = new KnowledgeLayout(w, h).footerHeight();
        // A footer taller than 30 pixels gets an inset box and a 27-pixel reply area. Otherwise
        // the reply takes one 20-pixel strip, which is 68 pixels narrower when the source is
        // visible.
        if (footer > 30) {
            g.fillGradient(x + 12, y + h - footer + 3, x + w - 12, y + h - 26,
                    0xFF071521, 0xFF050F1C);
            sage.renderReply(g, font, x + 13, y + h - footer + 5, w - 26, 27);
        } else {
            sage.renderReply(g, font, x + 12, y + h - 24, w - (sourceVisible ? 92 : 24), 20);
        }
    }

    public static void sigil(GuiGraphics g, int cx, int cy, int radius, double angle, int color) {
        if (radius < 8) return;
        // Twenty-four 15-degree chords approximate the circle; skipping indexes 5, 11, 17 and 23
        // leaves four evenly spaced gaps.
        for (int i = 0; i < 24; i++) {
            double a = Math.PI * i / 12.0 + angle;
            double b = Math.PI * (i + 1) / 12.0 + angle;
            if (i % 6 != 5) SageScene.stroke(g, cx + Math.cos(a) * radius, cy + Math.sin(a) * radius,
                    cx + Math.cos(b) * radius, cy + Math.sin(b) * radius, color, 1);
        }
        SageScene.diamond(g, cx, cy, radius * .64, -angle + Math.PI / 4.0, color);
    }

    public static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    private static void bevel(GuiGraphics g, int x, int y, int w, int h, int color, int cut) {
        SageScene.stroke(g, x + cut, y, x + w - cut, y, color, 1);
        SageScene.stroke(g, x + w - cut, y, x + w, y + cut, color, 1);
        SageScene.stroke(g, x + w, y + cut, x + w, y + h - cut, color, 1);
        SageScene.stroke(g, x + w, y + h - cut, x + w - cut, y + h, color, 1);
        SageScene.stroke(g, x + w - cut, y + h, x + cut, y + h, color, 1);
        SageScene.stroke(g, x + cut, y + h, x, y + h - cut, color, 1);
        SageScene.stroke(g, x, y + h - cut, x, y + cut, color, 1);
        SageScene.stroke(g, x, y + cut, x + cut, y, color, 1);
    }

    private static void bevelFill(GuiGraphics g, int x, int y, int w, int h,
                                  int top, int bottom, int cut) {
        // The cut is clamped to half the smaller side so the top and bottom chamfer bands never
        // overlap. For example, an 8-pixel-high box limits a cut of 7 to 4.
        cut = Math.max(0, Math.min(cut, Math.min(w, h) / 2));
        // The gradient ends are sampled at the same height fractions as the adjacent chamfer rows,
        // so the middle block continues their shading without a seam.
        g.fillGradient(x, y + cut, x + w, y + h - cut, mix(top, bottom, cut / (double) h),
                mix(top, bottom, (h - cut) / (double) h));
        for (int row = 0; row < cut; row++) {
            // Insets shrink from cut down to 1, row by row, giving a 45-degree chamfer at every
            // corner.
            int inset = cut - row;
            g.fill(x + inset, y + row, x + w - inset, y + row + 1,
                    mix(top, bottom, row / (double) h));
            g.fill(x + inset, y + h - row - 1, x + w - inset, y + h - row,
                    mix(top, bottom, (h - row - 1) / (double) h));
        }
    }

    private static int mix(int a, int b, double fraction) {
        // Each of the four 8-bit channels, alpha included, is interpolated on its own. For
        // example, 0x00 and 0xFF at 0.5 round to 0x80.
        int color = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            color |= (int) Math.round(((a >>> shift) & 255) * (1 - fraction)
                    + ((b >>> shift) & 255) * fraction) << shift;
        }
        return color;
    }

    private static void corners(GuiGraphics g, int x, int y, int w, int h, int color, int length) {
        // Draws an L bracket at each of the four corners, with legs running inward by length
        // pixels.
        for (int side = 0; side < 2; side++) for (int vertical = 0; vertical < 2; vertical++) {
            int px = side == 0 ? x : x + w;
            int py = vertical == 0 ? y : y + h;
            int dx = side == 0 ? length : -length;
            int dy = vertical == 0 ? length : -length;
            SageScene.stroke(g, px, py, px + dx, py, color, 1);
            SageScene.stroke(g, px, py, px, py + dy, color, 1);
        }
    }
}
