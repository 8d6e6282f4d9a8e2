/*
 * Shows that the Sage intro plays once per player on a server. A marker file written at the first
 * opening keeps the intro away after relogging, while the open session also remembers the opening
 * in memory.
 */
package com.lanbetro.tensuraencyclopedia.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.lanbetro.tensuraencyclopedia.client.screen.EncyclopediaScreen;
import com.lanbetro.tensuraencyclopedia.client.screen.SageOpeningScreen;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FirstOpeningSessionTest {
    static Main client;

    static Object open(String... commands) throws Exception {
        for (String command : commands)
            client.command(command);
        client.command("key k");
        client.command("tick");
        return Minecraft.getInstance().screen;
    }

    @Test
    void leavingClearsSessionButKeepsMarker(@TempDir Path dir) throws Exception {
        client = Main.start("--game-dir", dir.toString(), "--server", "t1.example");
        assertInstanceOf(SageOpeningScreen.class, open());
        assertInstanceOf(EncyclopediaScreen.class, open("close", "logout", "login"));
        // With the marker deleted, the same session still skips the intro; only after a new login
        // is the missing file noticed and the intro played again.
        Files.delete(dir.resolve("tensura_encyclopedia/servers/t1.example/opened_" + Minecraft.getInstance().player.getUUID()));
        assertInstanceOf(EncyclopediaScreen.class, open("close"));
        assertInstanceOf(SageOpeningScreen.class, open("close", "logout", "login"));
    }
}
