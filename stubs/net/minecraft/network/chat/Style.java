// Stand-in for Minecraft's Style (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/** An immutable text style: colour, bold and click event; null means "not set". */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    @Nullable private final Integer color;
    @Nullable private final Boolean bold;
    @Nullable private final ClickEvent clickEvent;

    private Style(@Nullable Integer color, @Nullable Boolean bold, @Nullable ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
    }

    public Style withColor(int rgb) {
        return new Style(rgb, bold, clickEvent);
    }

    public Style withBold(@Nullable Boolean bold) {
        return new Style(color, bold, clickEvent);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(color, bold, clickEvent);
    }

    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) return new Style(format.getColor(), bold, clickEvent);
        if (format == ChatFormatting.BOLD) return withBold(true);
        return this;
    }

    /** This style's set values over the other's. */
    public Style applyTo(Style other) {
        return new Style(color != null ? color : other.color, bold != null ? bold : other.bold,
                clickEvent != null ? clickEvent : other.clickEvent);
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
