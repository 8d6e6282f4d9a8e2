/*
 * Derives the standalone screen's sidebar, main area, footer and skill-type tile grid from the
 * panel size. The tile grid holds every SkillType value. For example, a main width of 400 gives 3
 * columns, so the row count is the number of types divided by 3, rounded up.
 */
package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.data.SkillType;

/** Pure scaled layout for the standalone Encyclopedia screen. */
public record KnowledgeLayout(int panelWidth, int panelHeight) {
    public int sidebarWidth() { return panelWidth >= 600 ? 116 : 30; }
    public int mainOffset() { return 12 + sidebarWidth() + 10; }
    public int mainWidth() { return panelWidth - mainOffset() - 12; }
    public int footerHeight() { return panelHeight < 300 ? 28 : 58; }
    public int contentHeight() { return panelHeight - 88 - footerHeight(); }

    /**
     * Columns stay between 2 and 5, at roughly 112 pixels each.
     */
    public int tileColumns() { return Math.max(2, Math.min(5, mainWidth() / 112)); }
    public int tileRows() {
        return (SkillType.values().length + tileColumns() - 1) / tileColumns();
    }
    public int tileCapacity() { return tileColumns() * tileRows(); }
    public int tileGap() { return contentHeight() < 130 ? 2 : 4; }
    public int tileWidth() { return (mainWidth() - tileGap() * (tileColumns() - 1)) / tileColumns(); }
    public int tileHeight() {
        return Math.min(56, (contentHeight() - tileGap() * (tileRows() - 1)) / tileRows());
    }
}
