/*
 * Runs every test against one client, started once with the reading pack and a skill given an icon
 * texture. magic() closes whatever is open and reopens the encyclopedia to the Magic listing, so
 * each test starts there no matter what ran before. The tests check wheel scrolling, scrollbar
 * click and drag, tooltips, the reading progress line, the printed source link, and which icon
 * each row draws.
 */
package com.lanbetro.tensuraencyclopedia.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading and icons on the reading pack (six Magic entries), through the launcher at 640x360. */
class ReadingAndIconsTest {
    @TempDir static Path dir;
    static Main client;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/tensura_encyclopedia-client.toml"), "[voice]\nfirst_open_intro = false\n");
        // The --skill pair registers t3:sk with that texture, which the Magic listing later draws
        // at 16x16.
        client = Main.start("--game-dir", dir.toString(), "--pack", "src/test/resources/packs/reading-pack",
                "--skill", "t3:sk=t3:textures/s.png");
    }

    static String r(String... commands) throws Exception {
        for (String command : commands) client.command(command);
        return String.join("\n", client.render());
    }

    static String magic() throws Exception {
        return r("close", "key k", "tick", "click 50 131", "click 430 180");
    }

    @Test
    void scrollTooltipProgressAndSource() throws Exception {
        assertTrue(magic().contains("\"Reading 14 / 36 lines\""));
        client.command("scroll 200 150 -1");
        assertTrue(r("sleep 150").contains("text 175,112 \"B Wide\""));
        assertTrue(r("click 302 285").contains("text 175,255 \"F\""));
        assertTrue(r("drag 302 100 0 -185", "release 302 100").contains("text 175,112 \"A Skill\""));
        assertTrue(r("move 200 260").contains("tooltip 200,260 [\"D Extraordinarily Long Title\", \"t3\"]"));
        assertFalse(r("move 200 115").contains("tooltip"));
        // A wheel notch over the reading area moves the progress from 14 to 17, three lines.
        assertTrue(r("scroll 400 200 -1").contains("\"Reading 17 / 36 lines\""));
        assertTrue(r("click 610 285", "release 610 285").contains("\"Reading 36 / 36 lines\""));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured because the source link is printed to stdout; the finally restores
        // System.out even if the click throws.
        System.setOut(new PrintStream(printed, true));
        try {
            client.command("click 580 330");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("[link] https://example.com/t3"), printed.toString());
        client.command("click 200 260");
        // The cast assumes every child is an AbstractWidget, and orElseThrow fails the test if
        // there is no Source button.
        AbstractWidget source = Minecraft.getInstance().screen.children().stream()
                .map(AbstractWidget.class::cast).filter(w -> w.getMessage().getString().equals("Source")).findFirst().orElseThrow();
        assertFalse(source.visible);
    }

    @Test
    void iconsResolveInOrder() throws Exception {
        assertTrue(r("close", "key k", "tick", "click 50 131")
                .contains("texture 429,104 22x22 tensura:textures/gui/skill/common.png"));
        String out = magic();
        assertTrue(out.contains("texture 154,114 16x16 t3:textures/s.png"), out);
        assertTrue(out.contains("texture 154,165 16x8 t3:textures/w.png"), out);
        assertTrue(out.contains("item 154,208 minecraft:diamond"), out);
        assertTrue(out.contains("item 154,255 minecraft:knowledge_book"), out);
    }
}
