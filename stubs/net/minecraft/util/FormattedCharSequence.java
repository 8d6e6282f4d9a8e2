// Stand-in for Minecraft's FormattedCharSequence (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A line of text ready to draw, as Font.split and getVisualOrderText give it. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Stand-in helper: the characters of the line (GuiGraphics records them). */
    String text();

    /** A line of this text; the style is not kept, since nothing is rendered here. */
    static FormattedCharSequence forward(String text, Style style) {
        return () -> text;
    }
}
