// Stand-in for Minecraft's ClickEvent (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.network.chat;

/** What clicking a piece of text does. */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    /** Kinds of click. */
    public enum Action {
        OPEN_URL
    }
}
