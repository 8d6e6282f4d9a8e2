/*
 * Scales an icon so its longer side fills a square of the given size, keeping the aspect ratio,
 * and centres it. For example, 32x16 into 16 gives 16x8 at offset (0, 4).
 */
package com.lanbetro.tensuraencyclopedia.client;

/** Pure square-canvas fit calculation for encyclopedia icons. */
public final class IconGeometry {
    private IconGeometry() {}

    /** Returns integer bounds fitted inside a square canvas. */
    public static Bounds fit(int sourceWidth, int sourceHeight, int size) {
        if (sourceWidth <= 0 || sourceHeight <= 0 || size <= 0) {
            throw new IllegalArgumentException("Icon dimensions must be positive");
        }
        double scale = (double) size / Math.max(sourceWidth, sourceHeight);
        int width = Math.max(1, Math.min(size, (int) Math.round(sourceWidth * scale)));
        int height = Math.max(1, Math.min(size, (int) Math.round(sourceHeight * scale)));
        return new Bounds((size - width) / 2, (size - height) / 2, width, height);
    }

    public record Bounds(int x, int y, int width, int height) {
    }
}
