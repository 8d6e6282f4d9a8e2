// Stand-in for Minecraft's EditBox (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A one-line text field. While focused it takes typed characters, Backspace, Delete and the
 * Left/Right/Home/End keys; every change of the value goes to the responder.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    @Nullable private Component hint;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursor = Math.min(cursor, value.length());
            changed();
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Replaces the value (cut to the maximum length), puts the cursor at its end and tells the responder. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** The box is always editable here, so this colour is never drawn. */
    public void setTextColorUneditable(int color) {
    }

    public boolean isVisible() {
        return visible;
    }

    private boolean canConsumeInput() {
        return isVisible() && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Control characters and the section sign are not text.
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insert(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case 259 -> { // Backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case 261 -> { // Delete
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case 262 -> cursor = Math.min(value.length(), cursor + 1); // Right
            case 263 -> cursor = Math.max(0, cursor - 1); // Left
            case 268 -> cursor = 0; // Home
            case 269 -> cursor = value.length(); // End
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the clicked character. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int column = (int) Math.round((mouseX - textX()) / font.width(" "));
        cursor = Math.max(0, Math.min(value.length(), column));
    }

    private void insert(String text) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        if (text.length() > room) text = text.substring(0, room);
        value = value.substring(0, cursor) + text + value.substring(cursor);
        cursor += text.length();
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private int textX() {
        return bordered ? getX() + 4 : getX();
    }

    /** Draws the value (its end when too long), or the hint while empty and not focused. */
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) return;
        int y = bordered ? getY() + (height - 8) / 2 : getY();
        int room = bordered ? width - 8 : width;
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, font.plainSubstrByWidth(hint.getString(), room), textX(), y, 0xFF808080, true);
            return;
        }
        String shown = value;
        while (font.width(shown) > room && !shown.isEmpty()) shown = shown.substring(1);
        graphics.drawString(font, shown, textX(), y, textColor, true);
    }
}
