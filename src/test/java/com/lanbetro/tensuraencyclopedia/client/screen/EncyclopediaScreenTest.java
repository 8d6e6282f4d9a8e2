/*
 * Drives the Encyclopedia screen with fixed click points on the shipped data: skill type counts, a
 * full skill article and its evolution link, a section page, and search with escape stepping back.
 * The config file is written before start, so the intro and animation are off from the first
 * frame. The window size is set so the fixed coordinates hit their targets.
 */
package com.lanbetro.tensuraencyclopedia.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.data.SkillType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Skill types, article sections and search on the shipped data, through the launcher. */
class EncyclopediaScreenTest {
    @TempDir static Path dir;
    static Main client;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/tensura_encyclopedia-client.toml"),
                "[voice]\nfirst_open_intro = false\n[appearance]\nanimate_background = false\n");
        client = Main.start("--game-dir", dir.toString(), "--size", "900x764");
    }

    /**
     * Runs the commands, then returns one rendered frame as text lines, each naming a drawn
     * element and its position.
     */
    static String r(String... commands) throws Exception {
        for (String command : commands) client.command(command);
        return String.join("\n", client.render());
    }

    static AbstractWidget widget(String prefix) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(c -> c instanceof AbstractWidget w && w.getMessage().getString().startsWith(prefix))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow();
    }

    static String click(AbstractWidget w) {
        return "click " + (w.getX() + 2) + " " + (w.getY() + 2);
    }

    @Test
    void skillTypesArticleAndEvolution() throws Exception {
        // The side button at 50,131 lists the skill types.
        List<String> types = List.of(r("close", "key k", "tick", "click 50 131").split("\n"));
        for (SkillType type : SkillType.values()) {
            // The line after each type label holds its count: Common and Unique show one entry
            // each, and the rest show Not added yet.
            int at = types.indexOf(types.stream().filter(l -> l.endsWith("\"" + type.label() + "\"")).findFirst().orElseThrow());
            assertTrue(types.get(at + 1).endsWith(type == SkillType.COMMON || type == SkillType.UNIQUE
                    ? "\"1 entries\"" : "\"Not added yet\""), type.label());
        }
        // Clicking 500,120 opens the one listed skill, whose article must show each section
        // heading and value below.
        String article = r("click 500 120");
        for (String text : List.of("Quiet Step", "Description", "Information", "Learning points: 100", "Obtainment",
                "Obtain cost: 2,000 MP", "Uses", "Passive state: Always on while sneaking", "Passives", "Muffled Feet",
                "Actives", "Hush", "Note"))
            assertTrue(article.contains("\"" + text + "\""), text);
        // The item icon and its name share the row at y 538, with the name 22 pixels right of the
        // icon.
        assertTrue(article.contains("item 336,538 minecraft:knowledge_book\n")
                && article.contains("text 358,538 \"Soundless Walk\""), article);
        AbstractWidget evolution = widget("Evolution: Still Sh");
        assertTrue(evolution.visible);
        String target = r(click(evolution));
        assertTrue(target.contains("\"Home > Skills > Unique Skills\"") && target.contains("text 175,162 \"Still Shadow\""), target);
    }

    @Test
    void sectionListsItsCategoryWithTheEntrySections() throws Exception {
        // The side button at 50,179 opens Evolution Materials; its one entry shows its sections
        // inline, and no Standing text appears.
        String out = r("close", "key k", "tick", "click 50 179");
        assertTrue(out.contains("\"Home > Evolution Materials\"") && out.contains("\"1 entries\"")
                && out.contains("text 175,162 \"Spirit Residue\"") && !out.contains("Standing"), out);
        for (String text : List.of("A faint glowing dust left behind by strong monsters.", "Obtaining",
                "Dropped now and then by large monsters.", "Use"))
            assertTrue(out.contains("\"" + text + "\""), text);
    }

    @Test
    void searchThenEscapeStepsBack() throws Exception {
        // The click at 50,227 opens Alignment and the click at 100,52 focuses search; soundless
        // finds Quiet Step even though its title does not contain the word.
        String out = r("close", "key k", "tick", "click 50 227", "click 100 52", "type soundless");
        assertTrue(out.contains("\"Search · Knowledge\"") && out.contains("\"1 entries\"")
                && out.contains("text 175,162 \"Quiet Step\""), out);
        assertTrue(r("key escape").contains("\"Home > Alignment\""));
        out = r("click 100 52", "type st");
        assertTrue(out.contains("\"9 entries\""), out);
        // Of the nine matches, these four are the entry titles drawn at x 175; the line that reads
        // tensura_encyclopedia is skipped.
        assertEquals(List.of("Awakening Trial", "Boulder Warden", "Energy Reserves", "Mountain Heart"),
                out.lines().filter(l -> l.startsWith("text 175,") && !l.endsWith("\"tensura_encyclopedia\""))
                        .map(l -> l.substring(l.indexOf('"') + 1, l.length() - 1)).toList());
        // The races button carries the query into the race browser.
        r(click(widget("View races: 3")));
        assertEquals("st", ((RaceBrowserScreen) Minecraft.getInstance().screen).searchQuery());

        out = r("close", "key k", "tick", "click 50 227", "click 100 52", "type zzzz");
        assertTrue(out.contains("\"0 entries\"") && out.contains("\"No matching entries.\"")
                && out.contains("\"No corresponding records were found.\""), out);
        assertTrue(r("key escape").contains("\"Home > Alignment\""));
        // Escape climbs one level at a time: from search to the section, to home, from an article
        // back to its skill type list, and finally out of the screen.
        assertTrue(r("key escape").contains("\"KNOWLEDGE ARCHIVE\""));
        assertTrue(r("click 50 131", "click 500 120", "key escape").contains("\"Select an ability classification\""));
        assertTrue(r("key escape").contains("\"KNOWLEDGE ARCHIVE\""));
        client.command("key escape");
        assertNull(Minecraft.getInstance().screen);
    }
}
