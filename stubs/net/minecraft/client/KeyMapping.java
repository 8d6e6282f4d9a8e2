// Stand-in for Minecraft's KeyMapping (the game is not served here): only what the mod and the launcher call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A named key binding; counts the presses the launcher delivers for its key. */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    /** Takes one counted press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    /** Stand-in helper: the bound key's GLFW code. */
    public int keyCode() {
        return keyCode;
    }

    /** Stand-in helper: counts one press of the key. */
    public void click() {
        clickCount++;
    }
}
