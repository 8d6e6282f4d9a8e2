/*
 * Models a vertically scrolling list of fixed-pitch rows with an eased offset and a draggable
 * thumb. configure or configureRows sets the row count and viewport, and wheel sets a new target.
 * advance is called each frame with a nanosecond timestamp and moves offset toward target over 100
 * ms with a cubic ease-out. Row visibility, hit-testing and the thumb are all derived from offset,
 * rowPitch and viewportHeight.
 */
package com.lanbetro.tensuraencyclopedia.client;

/** Bounded, row-aligned eased scroll model for the Master/Detail page list. */
public final class EntryListScroll {
    private static final long ANIMATION_NANOS = 100_000_000L;

    private int count;
    private int viewportHeight = 108;
    private int rowPitch = 27;
    private double offset;
    private double target;
    private double animationFrom;
    private long animationStarted;
    private double dragAnchor;
    private long lastFrame;

    /** Rebuilds the list for a new filter while retaining an in-range position. */
    public void configure(int count, int availableHeight) {
        configureRows(count, availableHeight, 4, Integer.MAX_VALUE);
    }

    /** Applies one layout's visible-row floor and row ceiling. */
    public void configureRows(int count, int availableHeight, int visibleRows, int maximumRowPitch) {
        this.count = Math.max(0, count);
        int rows = Math.max(1, visibleRows);
        // The viewport is trimmed to a multiple of the row count. For example, 110 pixels over 4
        // rows gives 108, so the pitch is 27. The pitch never drops below 26, even if fewer rows
        // then fit.
        viewportHeight = Math.max(1, availableHeight - Math.floorMod(availableHeight, rows));
        rowPitch = Math.max(26, Math.min(maximumRowPitch, viewportHeight / rows));
        offset = clamp(offset);
        target = clamp(target);
    }

    public void reset() {
        offset = target = animationFrom = 0;
        animationStarted = lastFrame = 0;
    }

    public int viewportHeight() { return viewportHeight; }
    public int rowPitch() { return rowPitch; }
    /** Card filling one row, leaving a two-pixel gap. */
    public int cardHeight() { return rowPitch - 2; }
    public double offset() { return offset; }
    public double target() { return target; }
    /**
     * The last row's 2-pixel gap is excluded. For example, 10 rows of 27 in a 108 viewport gives
     * 270 - 2 - 108 = 162.
     */
    public double maxOffset() { return Math.max(0, count * (double) rowPitch - 2 - viewportHeight); }
    public boolean scrollable() { return maxOffset() > 0; }

    public void wheel(double amount) {
        if (!Double.isFinite(amount) || amount == 0) {
            return;
        }
        double movement = -amount * rowPitch;
        double pending = target - offset;
        // A wheel turn against an unfinished animation restarts from the current offset instead of
        // the old target, so the reversal takes effect at once.
        boolean reversing = pending != 0 && Math.signum(movement) != Math.signum(pending);
        double destination = clamp((reversing ? offset : target) + movement);
        if (destination == target) {
            return;
        }
        animationFrom = offset;
        target = destination;
        animationStarted = lastFrame;
    }

    public void advance(long nowNanos) {
        // On the first frame the animation start is taken as now, because no earlier frame time
        // exists.
        if (lastFrame == 0) {
            animationStarted = nowNanos;
        }
        lastFrame = nowNanos;
        if (offset == target) {
            return;
        }
        double progress = Math.max(0, Math.min(1, (nowNanos - animationStarted) / (double) ANIMATION_NANOS));
        double remaining = 1 - progress;
        // Cubic ease-out: halfway through, progress 0.5 gives 1 - 0.125 = 0.875 of the distance.
        offset = progress == 1 ? target : clamp(animationFrom + (target - animationFrom) * (1 - remaining * remaining * remaining));
    }

    public int firstVisible() { return Math.min(count, (int) Math.floor(offset / rowPitch)); }
    public int endVisible() { return Math.min(count, (int) Math.ceil((offset + viewportHeight) / rowPitch)); }
    public int rowY(int index) { return (int) Math.floor(index * (double) rowPitch - offset); }

    /** Returns the row whose card body contains this viewport-relative Y position, or -1. */
    public int indexAt(double relativeY) {
        if (relativeY < 0 || relativeY >= viewportHeight) {
            return -1;
        }
        // The offset is rounded up to match where rowY places rows. The final check rejects the
        // 2-pixel gap below each card.
        int index = (int) Math.floor((relativeY + Math.ceil(offset)) / rowPitch);
        if (index < 0 || index >= count) {
            return -1;
        }
        int y = rowY(index);
        return relativeY >= y && relativeY < y + cardHeight() ? index : -1;
    }

    public int thumbHeight() {
        double content = Math.max(viewportHeight, count * (double) rowPitch - 2);
        return Math.min(viewportHeight, Math.max(10, (int) (viewportHeight * viewportHeight / content)));
    }

    public double thumbTop() {
        return maxOffset() == 0 ? 0 : (viewportHeight - thumbHeight()) * offset / maxOffset();
    }

    public void beginDrag(double relativeY) {
        double top = thumbTop();
        // Grabbing the thumb keeps the grab point under the cursor. Clicking the track instead
        // centres the thumb on the cursor.
        dragAnchor = relativeY >= top && relativeY < top + thumbHeight() ? relativeY - top : thumbHeight() / 2.0;
        dragTo(relativeY);
    }

    public void dragTo(double relativeY) {
        double travel = Math.max(1, viewportHeight - thumbHeight());
        // Dragging sets offset and target together, so the list follows the cursor without easing.
        offset = target = clamp((relativeY - dragAnchor) / travel * maxOffset());
    }

    private double clamp(double value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }
}
