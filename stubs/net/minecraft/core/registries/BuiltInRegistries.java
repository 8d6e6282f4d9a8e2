// Stand-in for Minecraft's BuiltInRegistries (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The game's registries; here only items. */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Loading Items fills ITEM, so a lookup finds the items even before Items is used.
        Items.bootstrap();
    }

    private BuiltInRegistries() {}
}
