/*
 * A tab button that reuses Tensura's right-tab texture at 21×24 and draws the encyclopedia's own
 * 16×16 icon over it, with a translatable tooltip.
 */
package com.lanbetro.tensuraencyclopedia.client.widget;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class EncyclopediaTabButton extends SimpleButton {

    private static final ResourceLocation RIGHT_TAB_TEXTURE = ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/right_tab.png");
    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("tensura_encyclopedia", "textures/gui/knowledge_of_the_world.png");
    private static final int ICON_SIZE = 16;

    public EncyclopediaTabButton(int x, int y, Button.OnPress onPress) {
        super(x, y, 21, 24, RIGHT_TAB_TEXTURE, null, Component.translatable("tooltip.tensura_encyclopedia.tab"), onPress);
        this.overrideUvOffset(0, 0);
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
        // The icon is blitted after the tab background so it stays visible, offset 1 px right and
        // 4 px down, using the full 16×16 texture.
        graphics.blit(ICON, this.getX() + 1, this.getY() + 4, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
    }
}
