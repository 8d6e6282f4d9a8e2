/*
 * Checks where the sidebar of Tensura's main screen places the Encyclopedia tab under each slot
 * and conflict setting. It also checks that the tab opens the intro first and the encyclopedia
 * after that. The test sets static config values between steps, so the steps must run in this
 * order.
 */
package com.lanbetro.tensuraencyclopedia.client.integration;

import static com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.client.screen.EncyclopediaScreen;
import com.lanbetro.tensuraencyclopedia.client.screen.SageOpeningScreen;
import com.lanbetro.tensuraencyclopedia.config.ConflictBehavior;
import com.lanbetro.tensuraencyclopedia.config.SidebarSlot;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TensuraMenuIntegrationTest {
    static Main client;

    /**
     * Writes each widget, top to bottom, as the first letter of its class name plus its y
     * position; rows sit 26 pixels apart starting at 120.
     */
    static String sidebar(String open) throws Exception {
        client.command(open);
        return Minecraft.getInstance().screen.children().stream().map(AbstractWidget.class::cast)
                .sorted(Comparator.comparingInt(AbstractWidget::getY))
                .map(w -> w.getClass().getSimpleName().charAt(0) + "" + w.getY()).collect(Collectors.joining(" "));
    }

    @Test
    void tabTakesConfiguredOrNextSlotAndOpensEncyclopedia(@TempDir Path dir) throws Exception {
        client = Main.start("--game-dir", dir.toString());
        assertEquals("S120 S146 S172 E198", sidebar("open MainScreen"));
        // Another button in slot 4 moves the tab to the 172 row, which held an S button before.
        // With HIDE the tab is left out instead.
        assertEquals("S120 S146 E172 A198", sidebar("open MainScreen busy:4"));
        CONFLICT_BEHAVIOR.set(ConflictBehavior.HIDE);
        assertEquals("S120 S146 S172 A198", sidebar("open MainScreen busy:4"));
        CONFLICT_BEHAVIOR.set(ConflictBehavior.NEXT_AVAILABLE);
        SIDEBAR_SLOT.set(SidebarSlot.DISABLED);
        assertEquals("S120 S146 S172 S198", sidebar("open MainScreen"));
        SIDEBAR_SLOT.set(SidebarSlot.SLOT_4);
        sidebar("open MainScreen");
        Minecraft mc = Minecraft.getInstance();
        Screen main = mc.screen;
        for (Class<?> opened : List.of(SageOpeningScreen.class, EncyclopediaScreen.class)) {
            // The point 430,200 lies on the 198 row, where the tab sits.
            client.command("click 430 200");
            assertInstanceOf(opened, mc.screen);
            client.command("key escape");
            assertSame(main, mc.screen);
        }
    }
}
