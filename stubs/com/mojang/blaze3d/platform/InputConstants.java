// Stand-in for Mojang's InputConstants (the game is not served here): only what the mod calls.
package com.mojang.blaze3d.platform;

/** Key codes (GLFW numbering) and input kinds. */
public final class InputConstants {
    public static final int KEY_K = 75;

    private InputConstants() {}

    /** Kind of input a key mapping listens to. */
    public enum Type {
        KEYSYM
    }
}
