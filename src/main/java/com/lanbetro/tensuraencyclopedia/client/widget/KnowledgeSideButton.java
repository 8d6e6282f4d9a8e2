/*
 * A themed side-panel button that draws a card, an animated icon frame and, when wide enough, a
 * label. The selected state is read from a supplier on every frame, so the highlight follows
 * outside state without the button being told. At 40 px wide or less only the centred icon is
 * drawn, and the full label stays available as a tooltip.
 */
package com.lanbetro.tensuraencyclopedia.client.widget;

import com.lanbetro.tensuraencyclopedia.client.EncyclopediaIcons;
import com.lanbetro.tensuraencyclopedia.client.SageTheme;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class KnowledgeSideButton extends Button {

    private final ResourceLocation icon;
    private final int frames;
    private final int color;
    private final BooleanSupplier selected;

    public KnowledgeSideButton(int x, int y, int width, Component label, ResourceLocation icon, int frames,
                               int color, BooleanSupplier selected, OnPress action) {
        // Default height is 22 px.
        this(x, y, width, 22, label, icon, frames, color, selected, action);
    }

    public KnowledgeSideButton(int x, int y, int width, int height, Component label, ResourceLocation icon,
                               int frames, int color, BooleanSupplier selected, OnPress action) {
        super(x, y, width, height, label, action, DEFAULT_NARRATION);
        this.icon = icon;
        this.frames = frames;
        this.color = color;
        this.selected = selected;
        this.setTooltip(Tooltip.create(label));
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.getX(), y = this.getY(), width = this.getWidth(), height = this.getHeight();
        boolean chosen = selected.getAsBoolean();
        SageTheme.card(graphics, x, y, width, height, chosen, this.isHoveredOrFocused(), color);
        // The icon is capped at 16 px and kept 2 px clear of the top and bottom edges; height 22
        // gives 16.
        int iconSize = Math.min(16, height - 4);
        int iconX = width > 40 ? x + 5 : x + (width - iconSize) / 2;
        int iconY = y + (this.getHeight() - iconSize) / 2;
        EncyclopediaIcons.renderTextureFrame(graphics, icon, iconX, iconY, iconSize, frames);
        if (width > 40) {
            Font font = Minecraft.getInstance().font;
            String label = this.getMessage().getString();
            // Text starts 26 px in, so the label has to fit width - 29. An overlong label is cut
            // to width - 41 and given "..."; e.g. width 100 allows 71 px and cuts to 59.
            if (font.width(label) > width - 29) {
                label = font.plainSubstrByWidth(label, Math.max(1, width - 41)) + "...";
            }
            // The label is vertically centred on an 8 px glyph height and takes the accent colour
            // while selected.
            graphics.drawString(font, label, x + 26, y + (height - 8) / 2,
                    chosen ? color : SageTheme.TEXT, false);
        }
    }
}
