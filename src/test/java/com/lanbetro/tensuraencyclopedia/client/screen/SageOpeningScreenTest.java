/*
 * Starts a client with no config file, so the opening intro is on, and checks that it shows once
 * per world. The first K press opens SageOpeningScreen with its header lines and plays the
 * activation voice first. Skip leads to the encyclopedia and leaves a file named by the player's
 * UUID under the world save. After logging out and back in, K opens the encyclopedia directly.
 */
package com.lanbetro.tensuraencyclopedia.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.event.sound.PlayStreamingSourceEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SageOpeningScreenTest {
    @TempDir Path dir;

    @Test
    void introShowsOncePerWorldAcrossSessions() throws Exception {
        Main client = Main.start("--game-dir", dir.toString());
        Minecraft mc = Minecraft.getInstance();
        List<String> played = new ArrayList<>();
        // Records every streaming sound in start order, so index 0 is the first one played.
        NeoForge.EVENT_BUS.addListener((PlayStreamingSourceEvent e) -> played.add(e.getSound().getLocation().toString()));
        client.command("key k");
        client.command("tick");
        assertInstanceOf(SageOpeningScreen.class, mc.screen);
        String drawn = String.join("\n", client.render());
        assertTrue(drawn.contains("\"INITIALIZING ANALYSIS INTERFACE\""), drawn);
        assertTrue(drawn.contains("\"Analysis interface activated.\""), drawn);
        assertEquals("tensura_encyclopedia:sage.activated", played.get(0));
        AbstractWidget skip = mc.screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals("Skip")).findFirst().orElseThrow();
        // Clicks two pixels inside the Skip button's top-left corner.
        client.command("click " + (skip.getX() + 2) + " " + (skip.getY() + 2));
        assertInstanceOf(EncyclopediaScreen.class, mc.screen);
        String uuid = mc.player.getUUID().toString();
        // try-with-resources closes the directory stream that Files.walk opens.
        try (var files = Files.walk(dir.resolve("saves/world"))) {
            assertTrue(files.anyMatch(p -> Files.isRegularFile(p) && p.toString().contains(uuid)));
        }
        client.command("close");
        client.command("logout");
        client.command("login");
        client.command("key k");
        client.command("tick");
        assertInstanceOf(EncyclopediaScreen.class, mc.screen);
    }
}
