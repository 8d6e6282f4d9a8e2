/*
 * Walks the open key through each context. In the world, the first press shows the intro and the
 * next shows the encyclopedia. Over an unrelated screen nothing changes. Over Tensura's main
 * screen the key opens the encyclopedia, and escape returns to that screen.
 */
package com.lanbetro.tensuraencyclopedia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.client.screen.EncyclopediaScreen;
import com.lanbetro.tensuraencyclopedia.client.screen.SageOpeningScreen;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenKeyTest {
    static Main client;

    static void run(String... commands) throws Exception {
        for (String command : commands)
            client.command(command);
    }

    @Test
    void keyOpensInWorldOrOverTensuraScreenOnly(@TempDir Path dir) throws Exception {
        client = Main.start("--game-dir", dir.toString());
        Minecraft mc = Minecraft.getInstance();
        run("key k", "tick");
        assertInstanceOf(SageOpeningScreen.class, mc.screen);
        run("close", "key k", "tick");
        assertInstanceOf(EncyclopediaScreen.class, mc.screen);
        Screen other = new Screen(Component.literal("other")) {};
        mc.setScreen(other);
        run("key k", "tick");
        assertSame(other, mc.screen);
        run("open MainScreen");
        Screen main = mc.screen;
        run("key k", "tick");
        assertInstanceOf(EncyclopediaScreen.class, mc.screen);
        run("key escape");
        assertSame(main, mc.screen);
        // A press made while logged out is not carried over, so after login and a tick no screen
        // is open.
        run("close", "logout", "key k", "tick", "login", "tick");
        assertNull(mc.screen);
    }
}
