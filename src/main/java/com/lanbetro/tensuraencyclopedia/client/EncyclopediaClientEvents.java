/*
 * Routes client game-bus events to the encyclopedia's integrations. Screen init, render and
 * mouse-press events feed the menu tab and the skill-help button. Each client tick advances
 * preloading, handles the open key and updates the voice state. Started sound sources are handed
 * to the active opening screen or to the search voice through Minecraft.execute. Logging out
 * clears the opening screen's world session.
 */
package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;
import com.lanbetro.tensuraencyclopedia.client.integration.SkillHelpIntegration;
import com.lanbetro.tensuraencyclopedia.client.integration.TensuraMenuIntegration;
import com.lanbetro.tensuraencyclopedia.client.screen.SageOpeningScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundSourceEvent;
import net.neoforged.neoforge.client.event.sound.PlayStreamingSourceEvent;

/** Client event handlers for integrations and the standalone key. */
@EventBusSubscriber(modid = TensuraEncyclopedia.MOD_ID, value = Dist.CLIENT)
public final class EncyclopediaClientEvents {
    private EncyclopediaClientEvents() {}

    /**
     * Lowest priority runs this after other listeners have finished changing the screen, so the
     * tab and the help button are added to the final layout.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        TensuraMenuIntegration.addEncyclopediaTab(event);
        SkillHelpIntegration.addButton(event);
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        SkillHelpIntegration.refresh(event.getScreen());
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        SkillHelpIntegration.renderAfterDescription(event.getScreen(), event.getGuiGraphics());
    }

    /**
     * Highest priority lets the help click be examined before other listeners see the press.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHelpClicked(ScreenEvent.MouseButtonPressed.Pre event) {
        SkillHelpIntegration.clicked(event);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        SagePreloader.advance();
        // Drains every queued press of the open key this tick. Presses with no player, or over an
        // unsupported screen, are dropped instead of opening anything.
        while (EncyclopediaKeyMappings.OPEN.consumeClick()) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null) {
                continue;
            }
            Screen current = minecraft.screen;
            if (current != null && !TensuraMenuIntegration.isSupportedScreen(current)) {
                continue;
            }
            // current may be null here, which means no screen is open.
            TensuraMenuIntegration.open(current);
        }
        SageVoicePlayer.enforceMute();
        SageSearchVoice.tick();
    }

    @SubscribeEvent
    public static void onSoundStarted(PlaySoundSourceEvent event) {
        sourceStarted(event.getSound());
    }

    @SubscribeEvent
    public static void onWorldLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        SageOpeningScreen.clearWorldSession();
    }

    @SubscribeEvent
    public static void onStreamStarted(PlayStreamingSourceEvent event) {
        sourceStarted(event.getSound());
    }

    private static void sourceStarted(SoundInstance sound) {
        SageOpeningScreen opening = SageOpeningScreen.active();
        // These checks run when the event fires. The deferred task checks again that the captured
        // opening screen is still the one shown before notifying it, because the screen may have
        // changed in between.
        boolean openingSource = opening != null && opening.acceptsSource(sound);
        boolean searchSource = SageSearchVoice.acceptsSource(sound);
        if (!openingSource && !searchSource) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> {
            if (openingSource && minecraft.screen == opening) {
                opening.sourceStarted(sound);
            }
            if (searchSource) {
                SageSearchVoice.sourceStarted(sound);
            }
        });
    }
}
