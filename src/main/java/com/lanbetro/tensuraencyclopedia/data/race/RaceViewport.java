/*
 * Maps between screen and tree coordinates with screen = world * zoom + offset, and finds the node
 * under a point.
 */
package com.lanbetro.tensuraencyclopedia.data.race;

import java.util.Map;

public final class RaceViewport {
    private double zoom = 1;
    private double x;
    private double y;

    public double zoom() {
        return zoom;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double worldX(double screenX) {
        return (screenX - x) / zoom;
    }

    public double worldY(double screenY) {
        return (screenY - y) / zoom;
    }

    public void fit(double contentWidth, double contentHeight, double width, double height) {
        // Fits the content inside an 8 pixel margin without enlarging past 1: 1000 by 500 content
        // in a 516 by 316 view gives zoom 0.5 and an x offset of 8.
        zoom = Math.max(0.05, Math.min(1.0, Math.min((width - 16) / contentWidth, (height - 16) / contentHeight)));
        x = (width - contentWidth * zoom) / 2;
        y = (height - contentHeight * zoom) / 2;
    }

    public void zoomAt(double factor, double anchorX, double anchorY) {
        double wx = worldX(anchorX);
        double wy = worldY(anchorY);
        // Zoom stays between 0.05 and 2; recomputing the offsets keeps the world point under the
        // anchor fixed on screen.
        zoom = Math.max(0.05, Math.min(2.0, zoom * factor));
        x = anchorX - wx * zoom;
        y = anchorY - wy * zoom;
    }

    public void pan(double dx, double dy) {
        x += dx;
        y += dy;
    }

    public void center(double wx, double wy, double width, double height) {
        x = width / 2 - wx * zoom;
        y = height / 2 - wy * zoom;
    }

    public String hit(RaceTreeLayout layout, double screenX, double screenY) {
        double wx = worldX(screenX);
        double wy = worldY(screenY);
        for (Map.Entry<String, RaceTreeLayout.Point> entry : layout.positions().entrySet()) {
            RaceTreeLayout.Point p = entry.getValue();
            // Bounds are half-open and the first node in position order that contains the point
            // wins; null means no node was hit.
            if (wx >= p.x()
                    && wx < p.x() + RaceTreeLayout.NODE_WIDTH
                    && wy >= p.y()
                    && wy < p.y() + RaceTreeLayout.NODE_HEIGHT) {
                return entry.getKey();
            }
        }
        return null;
    }
}
