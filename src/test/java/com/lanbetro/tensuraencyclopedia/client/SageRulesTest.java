/*
 * Covers four client rules with fake clocks and callbacks instead of a running game: the staged
 * intro sequence, when the search voice may speak, the one-time first-opening marker, and where
 * the home layout puts its cards. Time is a long array read through a lambda, so each step sets
 * the nanoseconds directly.
 */
package com.lanbetro.tensuraencyclopedia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.client.SageVoiceLibrary.Clip;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SageRulesTest {
    @TempDir Path dir;

    @Test
    void sequenceStagesFollowClockSoundAndPreloading() {
        long[] now = {0};
        boolean[] on = {false, false};
        int[] preloads = {0};
        double[] amps = {.5, .5};
        // The clips last 1, 2 and 1 seconds, 4 in all, which gives the progress numbers below.
        List<Clip> clips = List.of(new Clip("a", "A", 1, .5, amps), new Clip("b", "B", 2, .5, amps),
                new Clip("c", "C", 1, .5, amps));
        var playback = new SageOpeningSequence.Playback() {
            // Clip a fails to play, so its stage runs on the clock alone; any other clip starts
            // and marks the sound as playing.
            public boolean play(Clip clip) { return on[0] = !clip.key().equals("a"); }
            public boolean isPlaying() { return on[0]; }
            public void stop() { on[0] = false; }
        };
        var seq = new SageOpeningSequence(new SagePresence(), clips, playback, () -> now[0],
                () -> preloads[0]++, () -> on[1]);
        assertEquals(0, seq.progress());
        seq.update();
        assertEquals(1, preloads[0]);
        now[0] = 500_000_000L;
        seq.update();
        assertEquals(0, seq.stage());
        assertEquals("A", seq.caption());
        assertEquals(.125, seq.progress(), 1e-9);
        now[0] = 1_000_000_000L;
        seq.update();
        assertEquals(1, seq.stage());
        now[0] = 1_500_000_000L;
        // The sound starting late moves the stage start from 1.0 s to 1.5 s, so at 3.0 s progress
        // is (1 + 1.5) / 4 = 0.625.
        seq.sourceStarted();
        now[0] = 3_000_000_000L;
        seq.update();
        assertEquals(1, seq.stage());
        assertEquals(.625, seq.progress(), 1e-9);
        now[0] = 3_200_000_000L;
        on[0] = false;
        seq.update();
        assertEquals(1, seq.stage(), "waits for preloading");
        on[1] = true;
        seq.update();
        assertEquals(2, seq.stage(), "a stopped sound ends the stage early");
        assertEquals("C", seq.caption());
        assertTrue(on[0]);
        now[0] = 4_200_000_000L;
        // Stage 2 began at 3.2 s and lasts 1 s, so 4.2 s ends the sequence at full progress.
        seq.update();
        assertTrue(seq.finished());
        assertEquals(3, seq.stage());
        assertEquals(1, seq.progress());
        seq.cancel();
        assertFalse(on[0]);
        seq.cancel();
        // The preload count stays at one through both cancels.
        assertEquals(1, preloads[0]);
    }

    @Test
    void searchVoiceClaimsOneSettledMissPerCooldown() {
        long[] now = {0};
        var policy = new SageSearchVoicePolicy(() -> now[0]);
        // A claim needs a query of at least two characters that has stayed unchanged for 1.5 s. zz
        // is observed at 2.0 s, fails at 3.4 s and succeeds at 3.5 s.
        policy.observe("z", false);
        now[0] = 2_000_000_000L;
        assertFalse(policy.claim(true, false), "one character");
        policy.observe("zz", false);
        now[0] += 1_400_000_000L;
        assertFalse(policy.claim(true, false), "still typing");
        now[0] += 100_000_000L;
        assertTrue(policy.claim(true, false));
        assertFalse(policy.claim(true, false), "once per miss");
        // A longer query that still misses belongs to the same episode, which has already spoken.
        policy.observe("zzq", false);
        now[0] += 2_000_000_000L;
        assertFalse(policy.claim(true, false), "same failed episode");
        // A hit followed by a new miss starts a new episode. The last claim was at 3.5 s, so the
        // claim at 7.5 s is still inside the cooldown, and that miss stays refused even 30 s
        // later.
        policy.observe("a", true);
        policy.observe("qq", false);
        now[0] += 2_000_000_000L;
        assertFalse(policy.claim(true, false), "cooldown");
        now[0] += 30_000_000_000L;
        assertFalse(policy.claim(true, false), "a miss blocked by the cooldown stays silent");
        String[] misses = {"vv", "ww"};
        // The first pass claims with (true, true) and the second with (false, false). Each refusal
        // also uses up its miss, because the plain claim after it fails too.
        for (int i = 0; i < 2; i++) {
            policy.observe("", true);
            policy.observe(misses[i], false);
            now[0] += 2_000_000_000L;
            assertFalse(policy.claim(i == 0, i == 0), "another voice playing, or voice off");
            assertFalse(policy.claim(true, false));
        }
        policy.observe("", true);
        policy.observe("xx", false);
        now[0] += 2_000_000_000L;
        // Suspending drops the pending pause, so observing xx again makes the claim wait a further
        // 1.5 s.
        policy.suspend();
        assertFalse(policy.claim(true, false), "suspended");
        policy.observe("xx", false);
        assertFalse(policy.claim(true, false), "typing pause starts again");
        now[0] += 1_500_000_000L;
        assertTrue(policy.claim(true, false));
    }

    @Test
    void firstOpeningClaimIsOncePerMarker() throws Exception {
        List<String> warnings = new ArrayList<>();
        Path marker = dir.resolve("world/m/opened");
        // The marker's folders do not exist yet, and claim creates them along with the file.
        var state = new SageFirstOpeningState(marker, warnings::add);
        assertTrue(state.claim());
        assertTrue(Files.isRegularFile(marker));
        assertFalse(state.claim());
        assertFalse(new SageFirstOpeningState(marker, warnings::add).claim());
        assertEquals(List.of(), warnings);
        Path file = Files.writeString(dir.resolve("file"), "x");
        // A marker path under a regular file cannot be written. Claim still answers true once,
        // reports one warning, then answers false.
        var broken = new SageFirstOpeningState(file.resolve("opened"), warnings::add);
        assertTrue(broken.claim());
        assertEquals(1, warnings.size());
        assertFalse(broken.claim());
    }

    @Test
    void homeCardsSitBesideTheCoreInsideTheArea() {
        for (int[] size : new int[][] {{640, 360}, {400, 260}}) {
            int pw = SageTheme.panelWidth(size[0]), ph = SageTheme.panelHeight(size[1]);
            var k = new KnowledgeLayout(pw, ph);
            // The home area sits 88 pixels below the panel top and is offset by the knowledge
            // layout's main column.
            var h = new SageHomeLayout((size[0] - pw) / 2 + k.mainOffset(), (size[1] - ph) / 2 + 88,
                    k.mainWidth(), k.contentHeight());
            int cx = h.centerX(), cy = h.centerY(), r = h.radius();
            // The core circle must fit in the area, with 33 more pixels below it when the area is
            // at least 175 tall.
            assertTrue(cy - r >= h.y() && cy + r + (h.height() >= 175 ? 33 : 0) <= h.y() + h.height());
            for (int i = 0; i < 6; i++) {
                int x = h.cardX(i), y = h.cardY(i);
                String at = size[0] + " card " + i;
                assertTrue(x >= h.x() && x + h.cardWidth() <= h.x() + h.width(), at);
                assertTrue(y >= h.y() && y + h.cardHeight() <= h.y() + h.height(), at);
                // Even-numbered cards sit fully left of the core and odd-numbered cards fully
                // right, and no two cards in one column overlap vertically.
                assertTrue(i % 2 == 0 ? x + h.cardWidth() <= cx - r : x >= cx + r, at);
                for (int j = 0; j < i; j++)
                    assertFalse(x == h.cardX(j) && Math.abs(y - h.cardY(j)) < h.cardHeight(), at);
            }
        }
    }
}
