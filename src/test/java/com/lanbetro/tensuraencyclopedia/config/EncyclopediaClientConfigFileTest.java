/*
 * Writes the client TOML before start and checks that its values take effect: sidebar slot 2,
 * intro off, voice off. It then flips FIRST_OPEN_INTRO and VOICE_ENABLED at runtime, without a
 * restart. The next open must show the intro, a voice must start only once voice is on, and game
 * volume 0 must stop it.
 */
package com.lanbetro.tensuraencyclopedia.config;

import static com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.client.screen.EncyclopediaScreen;
import com.lanbetro.tensuraencyclopedia.client.screen.SageOpeningScreen;
import com.lanbetro.tensuraencyclopedia.client.widget.EncyclopediaTabButton;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.sound.PlayStreamingSourceEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncyclopediaClientConfigFileTest {
    static Main client;

    static void run(String... commands) throws Exception {
        for (String command : commands)
            client.command(command);
    }

    @Test
    void fileValuesApplyAndMutingStopsVoice(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/tensura_encyclopedia-client.toml"), "[menu]\nsidebar_slot=\"SLOT_2\"\n"
                + "[appearance]\nanimate_background=false\n[voice]\nfirst_open_intro=false\nenabled=false\n");
        client = Main.start("--game-dir", dir.toString());
        Minecraft mc = Minecraft.getInstance();
        SoundManager sounds = mc.getSoundManager();
        List<SoundInstance> started = new ArrayList<>();
        // Collects each started streaming sound, so an empty list means the voice never began.
        NeoForge.EVENT_BUS.addListener((PlayStreamingSourceEvent event) -> started.add(event.getSound()));
        run("open MainScreen");
        // On a 360-high screen the 180-high image starts at y 90, and slot 2 sits 56 below that,
        // at 146.
        assertTrue(mc.screen.children().stream().anyMatch(w -> w instanceof EncyclopediaTabButton tab && tab.getY() == 146));
        run("close", "key k", "tick");
        assertInstanceOf(EncyclopediaScreen.class, mc.screen);
        assertTrue(String.join("\n", client.render()).contains("\"Select a record to begin analysis.\""));
        FIRST_OPEN_INTRO.set(true);
        run("close", "key k", "tick 3");
        assertInstanceOf(SageOpeningScreen.class, mc.screen);
        assertEquals(List.of(), started);
        VOICE_ENABLED.set(true);
        // Voice is turned on only after the intro screen is up, and the test waits over two
        // seconds and ticks before expecting a started sound.
        Thread.sleep(2300);
        run("tick");
        assertTrue(sounds.isActive(started.get(0)));
        run("volume 0", "tick");
        assertFalse(sounds.isActive(started.get(0)));
    }
}
