// Stand-in for Mojang's RenderSystem (the game is not served here): only what the mod calls.
package com.mojang.blaze3d.systems;

/** Render state switches; nothing is rendered here, so they do nothing. */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void defaultBlendFunc() {}

    public static void disableBlend() {}
}
