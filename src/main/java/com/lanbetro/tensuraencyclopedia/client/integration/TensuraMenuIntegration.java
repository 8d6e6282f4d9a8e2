/*
 * Inserts an Encyclopedia tab into the right-hand sidebar of a fixed set of Tensura and companion
 * screens. addEncyclopediaTab runs after screen init, reads the configured slot and conflict
 * behaviour, and tries candidate slots in order. A slot is used only if no widget other than
 * Tensura's "coming soon" placeholder overlaps it; any such placeholders there are removed and the
 * tab is added. When no candidate qualifies, only a debug message is logged. Clicking the tab
 * opens the Sage opening screen with the current screen as its parent, provided a player exists.
 */
package com.lanbetro.tensuraencyclopedia.client.integration;

import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;
import com.lanbetro.tensuraencyclopedia.client.screen.EncyclopediaScreen;
import com.lanbetro.tensuraencyclopedia.client.screen.SageOpeningScreen;
import com.lanbetro.tensuraencyclopedia.client.widget.EncyclopediaTabButton;
import com.lanbetro.tensuraencyclopedia.config.ConflictBehavior;
import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;
import com.lanbetro.tensuraencyclopedia.config.SidebarSlot;
import com.lanbetro.tensuraencyclopedia.mixin.client.SimpleButtonAccessor;
import com.lanbetro.tensuraencyclopedia.mixin.client.SimpleScreenAccessor;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class TensuraMenuIntegration {
    /**
     * Horizontal offset of the sidebar from the image's left edge; the width and height below give
     * the box used for overlap checks.
     */
    private static final int RIGHT_TAB_X_OFFSET = 233;
    private static final int RIGHT_TAB_WIDTH = 21;
    private static final int RIGHT_TAB_HEIGHT = 24;
    /**
     * Menu id whose tab texture marks a button as the native placeholder.
     */
    private static final int COMING_SOON_MENU_ID = 5;

    // Only these screens receive the Encyclopedia tab.
    private static final Set<String> SUPPORTED_SCREENS = Set.of(
            "io.github.manasmods.tensura.client.screen.MainScreen",
            "io.github.manasmods.tensura.client.screen.EvolutionScreen",
            "io.github.manasmods.tensura.client.screen.AbilityCategoriesScreen",
            "io.github.manasmods.tensura.client.screen.AbilitySelectionScreen",
            "io.github.manasmods.tensura.client.screen.SubAbilityModeSelectionScreen",
            "com.lanbetro.tensuraalltheadventure.client.screen.GuildScreen",
            "com.lanbetro.tensurabestiary.client.screen.BestiaryScreen");

    private TensuraMenuIntegration() {
    }

    /**
     * Requires an exact class name match, so subclasses of these screens do not qualify;
     * EncyclopediaScreen is excluded even when it is a SimpleScreen.
     */
    public static boolean isSupportedScreen(Screen screen) {
        return !(screen instanceof EncyclopediaScreen)
                && screen instanceof SimpleScreen
                && SUPPORTED_SCREENS.contains(screen.getClass().getName());
    }

    public static void open(Screen parent) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null)
            minecraft.setScreen(SageOpeningScreen.forOpening(parent));
    }

    public static void addEncyclopediaTab(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!isSupportedScreen(screen))
            return;
        SidebarSlot requested = EncyclopediaClientConfig.sidebarSlot();
        if (!requested.isEnabled())
            return;

        SimpleScreenAccessor dimensions = (SimpleScreenAccessor) screen;
        int guiLeft = (screen.width - dimensions.tensuraEncyclopedia$getImageWidth()) / 2;
        int guiTop = (screen.height - dimensions.tensuraEncyclopedia$getImageHeight()) / 2;
        // With NEXT_AVAILABLE the slot's fallback order is tried; otherwise only the requested
        // slot is tried, and a conflict there means no tab.
        List<SidebarSlot> candidates = EncyclopediaClientConfig.conflictBehavior() == ConflictBehavior.NEXT_AVAILABLE
                ? requested.fallbackOrder()
                : List.of(requested);

        for (SidebarSlot candidate : candidates) {
            // Every candidate shares one x, so slots differ only by their vertical offset.
            int x = guiLeft + RIGHT_TAB_X_OFFSET;
            int y = guiTop + candidate.yOffset();
            // Placeholders are ignored here, so a slot holding only the "coming soon" button still
            // counts as free.
            if (hasForeignOccupant(event, x, y))
                continue;

            // Removing the placeholder first keeps it from sitting under the new tab in the same
            // box.
            removeNativePlaceholder(event, x, y);
            event.addListener(new EncyclopediaTabButton(x, y, button -> open(screen)));
            return;
        }
        TensuraEncyclopedia.LOGGER.debug("No free Tensura sidebar slot was available for the Encyclopedia.");
    }

    private static boolean hasForeignOccupant(ScreenEvent.Init.Post event, int x, int y) {
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof AbstractWidget widget
                    && overlaps(widget, x, y)
                    && !isNativePlaceholder(widget))
                return true;
        }
        return false;
    }

    private static void removeNativePlaceholder(ScreenEvent.Init.Post event, int x, int y) {
        // Iterates over a copy because removeListener changes the list being scanned.
        for (GuiEventListener listener : new ArrayList<>(event.getListenersList())) {
            if (listener instanceof AbstractWidget widget && overlaps(widget, x, y) && isNativePlaceholder(widget))
                event.removeListener(listener);
        }
    }

    private static boolean isNativePlaceholder(AbstractWidget widget) {
        // An exact class check, so subclasses of SimpleButton are never treated as placeholders.
        if (widget.getClass() != SimpleButton.class)
            return false;
        ResourceLocation texture = ((SimpleButtonAccessor) widget).tensuraEncyclopedia$getTexture();
        // A button counts as a placeholder only if its texture equals the tab texture for the
        // coming-soon menu id.
        return ScreenHelper.getTabTexture(COMING_SOON_MENU_ID).equals(texture);
    }

    /**
     * Strict comparisons against a 21x24 box: a widget starting at exactly x + 21 does not
     * overlap, while one starting at x + 20 does.
     */
    private static boolean overlaps(AbstractWidget widget, int x, int y) {
        return widget.getX() < x + RIGHT_TAB_WIDTH
                && widget.getX() + widget.getWidth() > x
                && widget.getY() < y + RIGHT_TAB_HEIGHT
                && widget.getY() + widget.getHeight() > y;
    }
}
