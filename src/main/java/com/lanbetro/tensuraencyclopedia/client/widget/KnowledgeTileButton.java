/*
 * A clickable tile with three layouts: a portal layout switched on by asPortal, a compact row when
 * the height is under 50, and a tall card with a centred icon otherwise. The tooltip joins the
 * label and the subtitle. Each layout picks icon size, wrapping, truncation and whether the
 * subtitle is shown from the current width and height, so the same tile adapts when it is resized.
 */
package com.lanbetro.tensuraencyclopedia.client.widget;

import com.lanbetro.tensuraencyclopedia.client.EncyclopediaIcons;
import com.lanbetro.tensuraencyclopedia.client.SageTheme;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public final class KnowledgeTileButton extends Button {

    private final ResourceLocation icon;
    private final int color;
    private final String subtitle;
    private final int iconFrames;
    /**
     * Not final; set through asPortal, which returns this so it can be chained after the
     * constructor.
     */
    private boolean portal;

    public KnowledgeTileButton(int x, int y, int width, int height, Component label, String subtitle, ResourceLocation icon, int color, OnPress action) {
        // A single icon frame by default.
        this(x, y, width, height, label, subtitle, icon, color, 1, action);
    }

    public KnowledgeTileButton(int x, int y, int width, int height, Component label, String subtitle, ResourceLocation icon, int color, int iconFrames, OnPress action) {
        super(x, y, width, height, label, action, DEFAULT_NARRATION);
        this.icon = icon;
        this.color = color;
        this.subtitle = subtitle;
        this.iconFrames = iconFrames;
        this.setTooltip(Tooltip.create(label.copy().append(" - " + subtitle)));
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (portal) {
            renderPortal(graphics);
            return;
        }
        Font font = Minecraft.getInstance().font;
        int x = this.getX(), y = this.getY(), width = this.getWidth(), height = this.getHeight();
        SageTheme.card(graphics, x, y, width, height, false, this.isHoveredOrFocused(), color);
        String label = this.getMessage().getString();
        if (height < 50) {
            int iconSize = Math.min(20, height - 4);
            EncyclopediaIcons.renderTextureFrame(graphics, icon, x + 4, y + (height - iconSize) / 2, iconSize, iconFrames);
            int textX = x + iconSize + 8;
            int available = width - iconSize - 12;
            // Wraps onto up to two lines only when there is room (height at least 26) and the
            // label overflows; otherwise the label is drawn on one line with an ellipsis.
            if (height >= 26 && font.width(label) > available) {
                List<FormattedCharSequence> lines = font.split(this.getMessage(), Math.max(16, available));
                int count = Math.min(2, lines.size());
                for (int i = 0; i < count; i++) {
                    // Centres count lines of 10 px within the height.
                    graphics.drawString(font, lines.get(i), textX, y + (height - count * 10) / 2 + i * 10, color, false);
                }
            } else {
                if (font.width(label) > available) {
                    label = font.plainSubstrByWidth(label, Math.max(1, available - font.width("..."))) + "...";
                }
                boolean showSubtitle = height >= 30;
                // The 21 px block is a 9 px label plus the subtitle 12 px lower.
                graphics.drawString(font, label, textX, y + (height - (showSubtitle ? 21 : 9)) / 2, color, false);
                if (showSubtitle) {
                    graphics.drawString(font, font.plainSubstrByWidth(subtitle, available), textX, y + (height - 21) / 2 + 12, SageTheme.MUTED, false);
                }
            }
            return;
        }
        // The bottom 30 px are kept for the label at height - 24 and the subtitle at height - 12;
        // e.g. height 60 gives iconSize 26 and iconY = y + max(4, 2) = y + 4.
        int iconSize = Math.min(30, height - 34);
        int iconY = y + Math.max(4, (height - 30 - iconSize) / 2);
        // The rotating sigil behind the icon is drawn only on tiles at least 70 px tall.
        if (height >= 70) {
            SageTheme.sigil(graphics, x + width / 2, iconY + iconSize / 2, iconSize / 2 + 8, SageTheme.phase() * 0.14, 0x664D9DAD);
        }
        EncyclopediaIcons.renderTextureFrame(graphics, icon, x + (width - iconSize) / 2, iconY, iconSize, iconFrames);
        if (font.width(label) > width - 8) {
            label = font.plainSubstrByWidth(label, Math.max(1, width - 20)) + "...";
        }
        graphics.drawCenteredString(font, label, x + width / 2, y + height - 24, color);
        graphics.drawCenteredString(font, font.plainSubstrByWidth(subtitle, Math.max(1, width - 8)), x + width / 2, y + height - 12, SageTheme.MUTED);
    }

    public KnowledgeTileButton asPortal() {
        portal = true;
        return this;
    }

    private void renderPortal(GuiGraphics g) {
        Font font = Minecraft.getInstance().font;
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        boolean focus = this.isHoveredOrFocused();
        SageTheme.portal(g, x, y, w, h, focus, color);
        // Icon size is 16 below height 42 and 28 from there on, kept within h - 12 but never under
        // 12; e.g. h 36 gives 16 and h 50 gives 28.
        int size = Math.min(h < 42 ? 16 : 28, Math.max(12, h - 12));
        int iconX = x + (w < 105 ? 5 : 12);
        int iconY = y + (h - size) / 2;
        if (h >= 52) SageTheme.sigil(g, iconX + size / 2, iconY + size / 2, size / 2 + 5, SageTheme.phase() * 0.12, focus ? color : 0x8053A4AE);
        EncyclopediaIcons.renderTextureFrame(g, icon, iconX, iconY, size, iconFrames);
        int textX = iconX + size + (w < 105 ? 4 : 13);
        int textW = Math.max(18, w - (textX - x) - 8);
        // Text is shrunk on narrow portals and enlarged on wide, tall ones.
        float scale = w < 105 ? 0.75F : (w >= 180 && h >= 55 ? 1.15F : 1.0F);
        // The wrap width is divided by the scale so that, once scaled, the lines fit textW.
        List<FormattedCharSequence> lines = font.split(getMessage(), Math.max(18, (int) (textW / scale)));
        // Narrow portals that wrap past two lines are split again at 0.70. Only the first two
        // lines are drawn either way.
        if (lines.size() > 2 && w < 105) {
            scale = 0.70F;
            lines = font.split(getMessage(), (int) (textW / scale));
        }
        int count = Math.min(2, lines.size());
        boolean subtitle = h >= 62 && w >= 160;
        // Height of the scaled text lines plus 15 px when a subtitle follows, used to centre the
        // block vertically.
        int textHeight = (int) (count * 10 * scale) + (subtitle ? 15 : 0);
        // The pose is pushed and popped so the scale applies only to the title lines and not to
        // the subtitle or the arrow.
        g.pose().pushPose();
        g.pose().translate(textX, y + (h - textHeight) / 2.0, 0.0);
        g.pose().scale(scale, scale, 1.0F);
        for (int i = 0; i < count; i++) g.drawString(font, lines.get(i), 0, i * 10, focus ? SageTheme.BRIGHT : color, false);
        g.pose().popPose();
        // The subtitle is drawn at normal scale, 5 px below the scaled title block.
        if (subtitle) g.drawString(font, font.plainSubstrByWidth(this.subtitle, textW), textX, y + (h - textHeight) / 2 + (int) (count * 10 * scale) + 5, SageTheme.MUTED, false);
        // The small arrow mark at the right edge appears only on portals at least 125 px wide.
        if (w >= 125) {
            int arrowColor = focus ? color : SageTheme.BORDER;
            g.fill(x + w - 8, y + h / 2 - 1, x + w - 6, y + h / 2 + 1, arrowColor);
        }
    }
}
