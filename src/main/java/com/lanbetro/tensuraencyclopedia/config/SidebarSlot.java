/*
 * Lists the sidebar positions the Encyclopedia may take, each with a vertical offset, and the
 * order of slots to try from a preferred one.
 */
package com.lanbetro.tensuraencyclopedia.config;

import java.util.List;

public enum SidebarSlot
{
    /**
     * The offsets step by 26 from one slot to the next. DISABLED carries -1 and has no position.
     */
    SLOT_2(56),
    SLOT_3(82),
    SLOT_4(108),
    DISABLED(-1);

    private final int yOffset;

    SidebarSlot(int yOffset)
    {
        this.yOffset = yOffset;
    }

    public int yOffset()
    {
        return yOffset;
    }

    public boolean isEnabled()
    {
        return this != DISABLED;
    }

    /**
     * Starts with this slot, then the others, so SLOT_2 tries SLOT_2, SLOT_4, SLOT_3. DISABLED
     * tries nothing.
     */
    public List<SidebarSlot> fallbackOrder()
    {
        return switch (this)
        {
            case SLOT_2 -> List.of(SLOT_2, SLOT_4, SLOT_3);
            case SLOT_3 -> List.of(SLOT_3, SLOT_4, SLOT_2);
            case SLOT_4 -> List.of(SLOT_4, SLOT_3, SLOT_2);
            case DISABLED -> List.of();
        };
    }
}
