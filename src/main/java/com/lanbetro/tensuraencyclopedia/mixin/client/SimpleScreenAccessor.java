package com.lanbetro.tensuraencyclopedia.mixin.client;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the image size of Tensura's screens, used to place the Encyclopedia tab and the help
 * button relative to the screen's image.
 */
@Mixin(SimpleScreen.class)
public interface SimpleScreenAccessor {
    /** Width of the screen's image in pixels. */
    @Accessor("imageWidth")
    int tensuraEncyclopedia$getImageWidth();

    /** Height of the screen's image in pixels. */
    @Accessor("imageHeight")
    int tensuraEncyclopedia$getImageHeight();
}
