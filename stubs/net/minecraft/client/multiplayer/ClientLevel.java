// Stand-in for Minecraft's ClientLevel (the game is not served here): the mod only checks it is there.
package net.minecraft.client.multiplayer;

/** The world this client is in. */
public class ClientLevel {
}
