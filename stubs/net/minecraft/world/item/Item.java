// Stand-in for Minecraft's Item (the game is not served here): the mod only passes items around.
package net.minecraft.world.item;

/** A kind of item; its id is its key in BuiltInRegistries.ITEM. */
public class Item {
}
