// Stand-in for Minecraft's Items (the game is not served here): air, the knowledge book and a handful of common items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Built-in items, registered in BuiltInRegistries.ITEM under minecraft:<name>. */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book");
    public static final Item BOOK = register("book");
    public static final Item WRITTEN_BOOK = register("written_book");
    public static final Item ENCHANTED_BOOK = register("enchanted_book");
    public static final Item PAPER = register("paper");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item BOW = register("bow");
    public static final Item SHIELD = register("shield");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item ENDER_EYE = register("ender_eye");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");

    private Items() {}

    /** Stand-in helper: makes sure the items above are registered. */
    public static void bootstrap() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item());
    }
}
