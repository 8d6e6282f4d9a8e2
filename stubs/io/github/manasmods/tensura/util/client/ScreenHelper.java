// Stand-in for Tensura's ScreenHelper (the Tensura mod is not served here): only what the mod and the
// stand-in Tensura screens call.
package io.github.manasmods.tensura.util.client;

import net.minecraft.resources.ResourceLocation;

/**
 * Helpers of Tensura's menu screens.
 */
public final class ScreenHelper {
    private ScreenHelper() {
    }

    /** The right-sidebar tab texture of a menu; menu 5 is the "coming soon" placeholder. */
    public static ResourceLocation getTabTexture(int menuId) {
        return ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/menu_tabs/tab_" + menuId + ".png");
    }
}
