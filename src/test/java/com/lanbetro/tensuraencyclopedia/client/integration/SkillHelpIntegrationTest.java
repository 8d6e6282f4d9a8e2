/*
 * Checks the help button added to Tensura's ability selection screen. It is drawn, and takes a
 * click, only for a skill that has an article, and the click opens that article over the selection
 * screen. The intro is switched off first so the click goes straight to the article.
 */
package com.lanbetro.tensuraencyclopedia.client.integration;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillHelpIntegrationTest {
    static Main client;

    static String render(String open) throws Exception {
        client.command(open);
        client.command("move 405 234");
        // The mouse rests on the button so its tooltip renders; replacing the quote-comma-quote
        // separators joins adjacent quoted pieces for matching.
        return String.join("\n", client.render()).replace("\", \"", " ");
    }

    static boolean clickTaken() {
        // A canceled pre-press event means a listener took the click at the button's position.
        return NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(Minecraft.getInstance().screen, 405, 234, 0)).isCanceled();
    }

    @Test
    void helpButtonShowsForArticleAndOpensIt(@TempDir Path dir) throws Exception {
        client = Main.start("--game-dir", dir.toString());
        EncyclopediaClientConfig.FIRST_OPEN_INTRO.set(false);
        for (String open : List.of("open AbilitySelectionScreen tensura:t1_none", "open AbilitySelectionScreen")) {
            assertFalse(render(open).contains("\"?\""), open);
            assertFalse(clickTaken(), open);
        }
        String drawn = render("open AbilitySelectionScreen tensura:quiet_step");
        Screen selection = Minecraft.getInstance().screen;
        // The ? is the last thing drawn, so it lies above the rest of the screen.
        assertTrue(drawn.endsWith("text 404,232 \"?\""), drawn);
        assertTrue(drawn.contains("\"Open Encyclopedia: Quiet Step\""), drawn);
        assertTrue(clickTaken());
        assertTrue(String.join("\n", client.render()).contains("Type: Common Skill"));
        client.command("key escape");
        assertSame(selection, Minecraft.getInstance().screen);
    }
}
