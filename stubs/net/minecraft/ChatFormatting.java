// Stand-in for Minecraft's ChatFormatting (the game is not served here): only what the mod calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Text colours and formats. */
public enum ChatFormatting {
    AQUA(0x55FFFF),
    GRAY(0xAAAAAA),
    WHITE(0xFFFFFF),
    YELLOW(0xFFFF55),
    BOLD(null);

    @Nullable
    private final Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    public boolean isColor() {
        return color != null;
    }

    /** The RGB colour, or null for a format such as BOLD. */
    @Nullable
    public Integer getColor() {
        return color;
    }
}
