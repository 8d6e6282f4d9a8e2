/*
 * Runs one shared client with the intro and background animation off, and checks the archive home,
 * the Sage preloader and the no-results voice line. The open helper closes any screen and reopens
 * with the key, so each test begins on a freshly opened Encyclopedia screen.
 */
package com.lanbetro.tensuraencyclopedia.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.client.SagePreloader;
import com.lanbetro.tensuraencyclopedia.client.widget.KnowledgeSideButton;
import com.lanbetro.tensuraencyclopedia.client.widget.KnowledgeTileButton;
import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.neoforge.client.event.sound.PlayStreamingSourceEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveHomeAndSearchVoiceTest {
    @TempDir static Path dir;
    static Main client;
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        client = Main.start("--game-dir", dir.toString());
        mc = Minecraft.getInstance();
        EncyclopediaClientConfig.FIRST_OPEN_INTRO.set(false);
        EncyclopediaClientConfig.ANIMATE_BACKGROUND.set(false);
    }

    static void open() throws Exception {
        client.command("close");
        client.command("key k");
        client.command("tick");
        assertInstanceOf(EncyclopediaScreen.class, mc.screen);
    }

    /**
     * Returns the screen's children of one type in child order, which is the order that labels
     * reports.
     */
    static List<AbstractWidget> widgets(Class<?> type) {
        return mc.screen.children().stream().filter(type::isInstance).map(AbstractWidget.class::cast).toList();
    }

    static void click(Class<?> type, String label) throws Exception {
        AbstractWidget w = widgets(type).stream().filter(x -> x.getMessage().getString().equals(label))
                .findFirst().orElseThrow();
        // Clicks two pixels in from the widget's top-left corner so the click falls on it.
        client.command("click " + (w.getX() + 2) + " " + (w.getY() + 2));
    }

    static String labels(Class<?> type) {
        return widgets(type).stream().map(w -> w.getMessage().getString()).toList().toString();
    }

    @Test
    void homeShowsSectionsCardsAndSage() throws Exception {
        open();
        String drawn = String.join("\n", client.render());
        for (String text : List.of("KNOWLEDGE ARCHIVE", "SAGE INTERFACE", "6 records", "Select a record to begin analysis."))
            assertTrue(drawn.contains('"' + text + '"'), text);
        // The side list and the home tiles order the same sections differently, and only the side
        // list has Home.
        assertEquals("[Home, Skills, Races, Evolution Materials, Awakening, Alignment, Mechanics]",
                labels(KnowledgeSideButton.class));
        assertEquals("[Skills, Races, Alignment, Awakening, Evolution Materials, Mechanics]",
                labels(KnowledgeTileButton.class));
        click(KnowledgeTileButton.class, "Mechanics");
        assertTrue(String.join("\n", client.render()).contains("\"Energy Reserves\""));
        open();
        click(KnowledgeTileButton.class, "Races");
        assertInstanceOf(RaceBrowserScreen.class, mc.screen);
    }

    @Test
    void preloaderReachesReady() throws Exception {
        // Invalidating resets progress to 0; one advance after start gives some progress but not
        // ready.
        SagePreloader.invalidate();
        assertEquals(0, SagePreloader.progress());
        SagePreloader.start();
        SagePreloader.advance();
        assertTrue(SagePreloader.progress() > 0 && !SagePreloader.ready());
        // Up to 400 advances, 5 ms apart, give the preload about two seconds to finish.
        for (int i = 0; i < 400 && !SagePreloader.ready(); i++) {
            SagePreloader.advance();
            Thread.sleep(5);
        }
        assertTrue(SagePreloader.ready());
        assertEquals(1, SagePreloader.progress());
    }

    @Test
    void settledMissSpeaksOnceAndGoesOnIntoRaceBrowser() throws Exception {
        List<SoundInstance> spoken = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener((PlayStreamingSourceEvent e) -> {
            if (e.getSound().getLocation().getPath().contains("no_results")) spoken.add(e.getSound());
        });
        open();
        AbstractWidget box = widgets(EditBox.class).get(0);
        client.command("click " + (box.getX() + 2) + " " + (box.getY() + 2));
        client.command("type zzzz");
        client.command("tick");
        // The first tick comes too soon after typing for the voice to speak.
        assertEquals(List.of(), spoken);
        // Waiting 1.6 s passes the typing pause the voice needs, so the next tick plays the line
        // exactly once.
        Thread.sleep(1600);
        client.command("tick");
        assertEquals(1, spoken.size());
        click(AbstractWidget.class, "View races: 0");
        client.command("tick");
        assertInstanceOf(RaceBrowserScreen.class, mc.screen);
        // Going to the race browser neither stops the line nor plays it again.
        assertTrue(mc.getSoundManager().isActive(spoken.get(0)));
        assertEquals(1, spoken.size());
    }
}
