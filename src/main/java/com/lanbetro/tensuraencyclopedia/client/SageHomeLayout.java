package com.lanbetro.tensuraencyclopedia.client;

/**
 * Pure layout of the archive home page: six portal cards in two columns of three around the Sage
 * core. Even indexes sit in the left column, odd indexes in the right one.
 */
public record SageHomeLayout(int x, int y, int width, int height) {
    public int cardX(int index) { return index % 2 == 0 ? x : x + width - cardWidth(); }

    /** Cards 0 and 1 share the first row, 2 and 3 the second, 4 and 5 the third. */
    public int cardY(int index) {
        // The three rows are centred vertically in the area.
        int rows = 3 * cardHeight() + 2 * gap();
        return y + (height - rows) / 2 + index / 2 * (cardHeight() + gap());
    }

    public int cardWidth() { return (width - middle()) / 2; }

    /** Cards are capped at 72 pixels tall. */
    public int cardHeight() { return Math.min(72, (height - 2 * gap()) / 3); }

    public int centerX() { return x + width / 2; }

    public int centerY() {
        if (!captioned()) return y + height / 2;
        // The core and the two lines under it (down to centerY + radius + 33) are centred as one
        // block.
        return y + (height - 2 * radius() - 33) / 2 + radius();
    }

    /**
     * The core keeps 6 pixels from the cards on each side and 4 pixels from the area's top and
     * bottom, leaving 33 pixels for the two text lines when they are shown. It is capped at 88.
     */
    public int radius() {
        int vertical = (height - 8 - (captioned() ? 33 : 0)) / 2;
        int horizontal = (width - 2 * cardWidth() - 12) / 2;
        return Math.max(6, Math.min(88, Math.min(vertical, horizontal)));
    }

    /**
     * The middle column takes two sevenths of the width, and never less than 96 pixels so the
     * 84 pixel "SAGE INTERFACE" line fits between the columns.
     */
    private int middle() { return Math.max(96, width * 2 / 7); }

    private int gap() { return height < 150 ? 4 : 8; }

    /** EncyclopediaScreen draws "SAGE INTERFACE" and the record count under the core from 175. */
    private boolean captioned() { return height >= 175; }
}
