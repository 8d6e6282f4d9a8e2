/*
 * Starts the client launcher in a temporary game directory while standard output is captured, then
 * checks three results of start-up: the client config written with its defaults, console lines for
 * the open key mapping and the single reload listener, and the number of entries the repository
 * loaded. Output is put back in the finally block, so a failing start still restores the console.
 */
package com.lanbetro.tensuraencyclopedia;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.data.EncyclopediaRepository;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TensuraEncyclopediaStartTest {
    @Test
    void startWritesConfigBindsKeyAndLoadsEntries(@TempDir Path dir) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each printed line reach the buffer before the asserts read it.
        System.setOut(new PrintStream(printed, true));
        try {
            Main.start("--game-dir", dir.toString());
        } finally {
            System.setOut(out);
        }
        String config = Files.readString(dir.resolve("config/tensura_encyclopedia-client.toml"));
        for (String value : new String[] {"sidebar_slot = \"SLOT_4\"", "conflict_behavior = \"NEXT_AVAILABLE\"",
                "animate_background = true", "first_open_intro = true", "enabled = true", "volume = 0.85"})
            assertTrue(config.contains(value), value + " in " + config);
        assertTrue(printed.toString().contains("key mapping key.tensura_encyclopedia.open on key 75"), printed.toString());
        assertTrue(printed.toString().contains("reload listeners: 1"), printed.toString());
        assertEquals(6, EncyclopediaRepository.entries().size());
    }
}
