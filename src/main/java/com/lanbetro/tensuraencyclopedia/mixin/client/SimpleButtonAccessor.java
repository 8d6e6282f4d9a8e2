package com.lanbetro.tensuraencyclopedia.mixin.client;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the texture of Tensura's buttons, so the "coming soon" placeholder tab can be told from
 * another addon's button.
 */
@Mixin(SimpleButton.class)
public interface SimpleButtonAccessor {
    /** The texture the button draws. */
    @Accessor("texture")
    ResourceLocation tensuraEncyclopedia$getTexture();
}
