/*
 * A button drawn with the theme's card look, with a small builder. Until bounds is called, the
 * builder makes a 150×20 button at 0,0.
 */
package com.lanbetro.tensuraencyclopedia.client.widget;

import com.lanbetro.tensuraencyclopedia.client.SageTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class SageButton extends Button {
    private SageButton(int x, int y, int w, int h, Component label, OnPress action) {
        super(x, y, w, h, label, action, DEFAULT_NARRATION);
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float tick) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        // Only counts as focused while active, so a disabled button never shows the hover
        // highlight.
        boolean focus = this.isHoveredOrFocused() && active;
        SageTheme.card(g, x, y, w, h, focus, focus, active ? SageTheme.ACCENT : SageTheme.BORDER);
        Font font = Minecraft.getInstance().font;
        String text = getMessage().getString();
        // An overlong label is cut to w - 12 and ended with a single ellipsis character.
        if (font.width(text) > w - 6) text = font.plainSubstrByWidth(text, Math.max(1, w - 12)) + "…";
        // Centred horizontally, and vertically on an 8 px glyph height.
        g.drawString(font, text, x + (w - font.width(text)) / 2, y + (h - 8) / 2,
                active ? SageTheme.TEXT : SageTheme.MUTED, false);
    }

    public static SageBuilder sageBuilder(Component label, OnPress action) {
        return new SageBuilder(label, action);
    }

    public static final class SageBuilder {
        private final Component label;
        private final OnPress action;
        private int x, y, w = 150, h = 20;

        private SageBuilder(Component label, OnPress action) {
            this.label = label;
            this.action = action;
        }

        public SageBuilder bounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        public SageButton build() {
            return new SageButton(x, y, w, h, label, action);
        }
    }
}
