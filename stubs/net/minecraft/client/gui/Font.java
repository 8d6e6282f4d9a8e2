// Stand-in for Minecraft's Font (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide, a line 9 px high. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /**
     * Wraps the text to the width: breaks at spaces, cuts a word longer than a line, and starts a
     * new line at each '\n'. An empty paragraph gives one empty line.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int chars = Math.max(1, maxWidth / CHAR_WIDTH);
        Style style = text.getStyle();
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            boolean first = true;
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > chars) {
                    if (!first) {
                        lines.add(FormattedCharSequence.forward(line.toString(), style));
                        line.setLength(0);
                    }
                    lines.add(FormattedCharSequence.forward(word.substring(0, chars), style));
                    word = word.substring(chars);
                    first = true;
                }
                if (first) {
                    line.append(word);
                    first = false;
                } else if (line.length() + 1 + word.length() <= chars) {
                    line.append(' ').append(word);
                } else {
                    lines.add(FormattedCharSequence.forward(line.toString(), style));
                    line.setLength(0);
                    line.append(word);
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString(), style));
        }
        return lines;
    }
}
