// Stand-in for Minecraft's LocalPlayer (the game is not served here): only what the mod calls.
package net.minecraft.client.player;

import java.util.UUID;

/** The player of this client. */
public class LocalPlayer {
    private final UUID uuid;

    public LocalPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
