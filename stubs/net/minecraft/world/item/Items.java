// Stand-in for Minecraft's Items (the game is not served here): air, the knowledge book and the diamond the test data shows.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Built-in items, registered in BuiltInRegistries.ITEM under minecraft:<name>. */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book");
    public static final Item DIAMOND = register("diamond");

    private Items() {}

    /** Stand-in helper: makes sure the items above are registered. */
    public static void bootstrap() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item());
    }
}
