// Stand-in for Minecraft's ItemStack (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.world.item;

import org.jetbrains.annotations.Nullable;

/** An item, as drawn in a slot. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    @Nullable private final Item item;

    public ItemStack(@Nullable Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }
}
