/*
 * Starts one client shared by both tests, with a test resource pack and an extra mod id loaded. It
 * checks which pack files the entry loader and the race loader accept.
 */
package com.lanbetro.tensuraencyclopedia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.data.EncyclopediaEntry;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaRepository;
import com.lanbetro.tensuraencyclopedia.data.race.RaceCatalog;
import com.lanbetro.tensuraencyclopedia.data.race.RaceRepository;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncyclopediaResourcesTest {
    static Main client;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        client = Main.start("--game-dir", dir.toString(), "--pack", "src/test/resources/packs/resources-pack", "--mods", "t1mod");
    }

    static EncyclopediaEntry article(String id) {
        return EncyclopediaRepository.article(ResourceLocation.parse(id));
    }

    @Test
    void listenerLoadsEntriesByTheirRules() throws Exception {
        // These three pack entries must not load under the pack's rules, while an entry in a
        // subfolder still does.
        for (String id : List.of("t1:off", "t1:req", "t1:exc"))
            assertNull(article(id), id);
        assertNotNull(article("t1:d/der"));
        // A pack entry with the same id replaces the shipped title.
        assertEquals("T1", article("tensura:quiet_step").title());
        assertEquals("evo", article("t1:evo").title());
        // One reload after the start-up load brings the revision to 2.
        client.command("reload");
        assertEquals(2, EncyclopediaRepository.revision());
    }

    @Test
    void racePrepareSkipsUnavailableBadAndBrokenFiles() {
        RaceCatalog catalog = RaceRepository.prepare(Minecraft.getInstance().getResourceManager()).catalog();
        // Forms whose ids begin with the shipped prefix are filtered out, leaving only the pack's
        // forms.
        assertEquals(Set.of("t1:a", "t1:b"), catalog.forms().keySet().stream()
                .filter(id -> !id.startsWith("tensura_")).collect(Collectors.toSet()));
        assertEquals(List.of("t1:ab"), catalog.routes().stream().map(RaceCatalog.Route::id)
                .filter(id -> id.startsWith("t1")).toList());
    }
}
