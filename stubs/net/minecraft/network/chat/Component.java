// Stand-in for Minecraft's Component (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** A piece of styled text: literal, or translated from the en_us lang files. */
public interface Component {
    /** The plain text, translations resolved, siblings appended. */
    String getString();

    Style getStyle();

    /** A mutable copy with the same content, style and siblings. */
    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), getStyle());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args.clone());
    }
}
