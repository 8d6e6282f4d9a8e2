/*
 * An edit box drawn inside a larger themed frame. The constructor shrinks the text area by 8 px on
 * each side horizontally and 5 px vertically, and mouse hit-testing and rendering use the outer
 * padded rectangle.
 */
package com.lanbetro.tensuraencyclopedia.client.widget;

import com.lanbetro.tensuraencyclopedia.client.SageTheme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public final class SageSearchBox extends EditBox {
    public SageSearchBox(Font font, int x, int y, int w, int h, Component label) {
        // E.g. bounds 10,10,200,20 give a text area at 18,15 of size 184×10; the height never goes
        // below 8.
        super(font, x + 8, y + 5, w - 16, Math.max(8, h - 10), label);
        this.setBordered(false);
        this.setTextColor(SageTheme.TEXT);
        this.setTextColorUneditable(SageTheme.MUTED);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // The hit area includes the padding, so clicks on the frame count as clicks on the box.
        return this.isVisible()
                && mouseX >= getX() - 8 && mouseX < getX() + getWidth() + 8
                && mouseY >= getY() - 5 && mouseY < getY() + getHeight() + 5;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isMouseOver(mouseX, mouseY)) {
            // A click in the padding is clamped onto the inner text area before it reaches
            // EditBox, which then treats it as a click on the text.
            return super.mouseClicked(Math.max(getX(), Math.min(getX() + getWidth() - 1, mouseX)),
                    Math.max(getY(), Math.min(getY() + getHeight() - 1, mouseY)), button);
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (!this.isVisible()) return;
        int x = getX() - 8, y = getY() - 5, w = getWidth() + 16, h = getHeight() + 10;
        g.fill(x, y, x + w, y + h, SageTheme.INSET);
        SageTheme.outline(g, x, y, w, h, isFocused() ? SageTheme.ACCENT : SageTheme.BORDER);
        // A 2 px stripe down the left edge that takes the accent colour while focused.
        g.fill(x + 1, y + 1, x + 3, y + h - 1, isFocused() ? SageTheme.ACCENT : SageTheme.TRACK);
        // Bordering is off, so EditBox draws only the text and cursor on top of this frame.
        super.renderWidget(g, mouseX, mouseY, partial);
    }
}
