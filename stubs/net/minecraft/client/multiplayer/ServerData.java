// Stand-in for Minecraft's ServerData (the game is not served here): only what the mod and the stand-ins call.
package net.minecraft.client.multiplayer;

/** A multiplayer server entry. */
public class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
