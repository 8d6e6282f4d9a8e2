/*
 * Drives a launched client through the race browser on the shipped races pack plus an overlay pack
 * in the temporary game directory. It goes through a family card, a tree node, its routes and
 * another form, then steps back with Escape one level at a time. The click helper clicks just
 * inside wherever a label was drawn. Disabling a form through the overlay and reloading must bring
 * the cards back.
 */
package com.lanbetro.tensuraencyclopedia.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The race browser on a pack with a larger family, compact at 640x360. */
class RaceBrowserScreenTest {
    @TempDir Path dir;
    Main client;

    String r(String... commands) throws Exception {
        for (String command : commands) client.command(command);
        return String.join("\n", client.render());
    }

    static String click(String drawn, String text) {
        // Pattern.quote keeps the label literal, and only the first matching draw is used.
        Matcher m = Pattern.compile("text (\\d+),(\\d+) \"" + Pattern.quote(text) + "\"").matcher(drawn);
        assertTrue(m.find(), text + " in " + drawn);
        // A label drawn at text 156,119 gives "click 158 121", two pixels inside it.
        return "click " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2);
    }

    @Test
    void familyNodeTabsAndEscapeSteps() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // With the intro off, key k opens the encyclopedia rather than the opening screen.
        Files.writeString(dir.resolve("config/tensura_encyclopedia-client.toml"), "[voice]\nfirst_open_intro = false\n");
        // Only the directory exists at start; apex.json is written later, while the client is
        // running.
        Path apexFile = Files.createDirectories(dir.resolve("over/assets/t4/tensura_encyclopedia/races")).resolve("apex.json");
        client = Main.start("--game-dir", dir.toString(), "--pack", "src/test/resources/packs/races-pack", "--pack", dir.resolve("over").toString());
        String cards = r("key k", "tick", "click 500 120");
        assertTrue(cards.contains("\"T4 Ring\"") && cards.contains("\"Stone\""), cards);
        String tree = r(click(cards, "T4 Tree"));
        assertTrue(tree.contains("\"Races > T4 Tree\""), tree);
        String details = r(click(tree, "Merge"));
        assertTrue(details.contains("\"Stats for this evolution\""), details);
        String routes = r("click 510 140");
        assertTrue(routes.contains("\"From Left\"") && routes.contains("\"From Right\""), routes);
        String apex = r(click(routes, "Apex"));
        // The opened form's name is drawn at 156,119, the same spot the Seed step checks.
        assertTrue(apex.contains("text 156,119 \"Apex\"") && apex.contains("\"From Seed\""), apex);
        String back = r("key escape");
        assertFalse(back.contains("Evolve into this form"), back);
        assertTrue(r("key right", "click 280 95").contains("text 156,119 \"Seed\""));
        assertTrue(r("key escape", "key escape").contains("\"T4 Ring\""));
        // The family left behind loses a form on reload: the cards come back, no stale tree.
        Files.writeString(apexFile, "{\"enabled\":false}");
        assertTrue(r("reload", "tick").contains("\"T4 Ring\""));
        r("key escape");
        // Escape from the cards returns to the encyclopedia screen instead of leaving it.
        assertInstanceOf(EncyclopediaScreen.class, Minecraft.getInstance().screen);
    }
}
