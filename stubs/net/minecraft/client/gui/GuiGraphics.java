// Stand-in for Minecraft's GuiGraphics (the game is not served here): only what the mod, the stand-ins and the launcher call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Renders nothing: records each text, texture, item and tooltip it is asked to draw, at its screen
 * position (after the pose's translate and scale). Fills, gradients and scissors are not recorded.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> lines = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        recordText(text, x, y);
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    /** Draws the text with its middle at x. */
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** Draws the text wrapped to the width, one line every 9 px. */
    public void drawWordWrap(Font font, Component text, int x, int y, int lineWidth, int color) {
        for (FormattedCharSequence line : font.split(text, lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        long w = Math.round(width * pose.scaleX());
        long h = Math.round(height * pose.scaleY());
        lines.add("texture " + at(x, y) + " " + w + "x" + h + " " + texture);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        lines.add("item " + at(x, y) + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> tooltip, int x, int y) {
        if (tooltip.isEmpty()) return;
        List<String> strings = tooltip.stream().map(FormattedCharSequence::text).toList();
        lines.add("tooltip " + at(x, y) + " "
                + strings.stream().map(line -> "\"" + line + "\"").collect(Collectors.joining(", ", "[", "]")));
    }

    private void recordText(String text, int x, int y) {
        // Empty text draws nothing.
        if (text.isEmpty()) return;
        lines.add("text " + at(x, y) + " \"" + text + "\"");
    }

    private String at(int x, int y) {
        return Math.round(pose.transformX(x)) + "," + Math.round(pose.transformY(y));
    }

    /** Stand-in helper: one human-readable line per recorded draw, in order. */
    public List<String> lines() {
        return List.copyOf(lines);
    }
}
