/*
 * Shows a one-time animated introduction in front of the encyclopedia archive, then hands off to
 * an archive screen that was built in advance. The static factories decide whether the intro
 * appears: it does only when the first-open config flag is on and the per-player marker for the
 * current world or server claims successfully; otherwise the archive itself is returned. While the
 * intro is open, both tick and render advance the preloader and the opening sequence, whose stage,
 * caption and progress drive the ring, the bar and the step labels. A static reference to the live
 * instance lets outside sound code pass voice-start events to the sequence. The screen moves to
 * the archive on Skip or when the sequence has finished and preloading is ready, and X returns to
 * the parent screen.
 */
package com.lanbetro.tensuraencyclopedia.client.screen;

import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;
import com.lanbetro.tensuraencyclopedia.client.KnowledgeLayout;
import com.lanbetro.tensuraencyclopedia.client.SageFirstOpeningState;
import com.lanbetro.tensuraencyclopedia.client.SageOpeningSequence;
import com.lanbetro.tensuraencyclopedia.client.SagePreloader;
import com.lanbetro.tensuraencyclopedia.client.SagePresence;
import com.lanbetro.tensuraencyclopedia.client.SageScene;
import com.lanbetro.tensuraencyclopedia.client.SageTheme;
import com.lanbetro.tensuraencyclopedia.client.SageVoiceLibrary;
import com.lanbetro.tensuraencyclopedia.client.SageVoicePlayer;
import com.lanbetro.tensuraencyclopedia.client.widget.SageButton;
import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaEntry;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.storage.LevelResource;

public final class SageOpeningScreen extends Screen {

    /**
     * Set in init and cleared in removed only while it still points at this instance, so removing
     * an older screen cannot wipe a newer one's registration.
     */
    private static volatile SageOpeningScreen activeOpening;
    private final EncyclopediaScreen archive;
    private final Screen parent;
    private final SagePresence sage;

    // Remembers per world or server whether the opening has already been shown to this player.
    private static final class FirstOpening {
        /**
         * One state object per marker path, so repeated opens in a session reuse the same state;
         * clearWorldSession empties the cache.
         */
        private static final Map<Path, SageFirstOpeningState> WORLDS = new HashMap<>();

        /**
         * Returns false when there is no player or level, or on a remote server without a usable
         * address, so the intro is skipped in those cases. Singleplayer keys the marker on the
         * world root folder and multiplayer keys it on the game directory plus the server address,
         * both combined with the player UUID.
         */
        private static boolean claim(Minecraft minecraft) {
            if (minecraft.player == null || minecraft.level == null) return false;
            IntegratedServer server = minecraft.getSingleplayerServer();
            Path marker;
            if (server != null) {
                marker = SageFirstOpeningState.localWorldMarker(server.getWorldPath(LevelResource.ROOT), minecraft.player.getUUID());
            } else {
                ServerData remote = minecraft.getCurrentServer();
                if (remote == null || remote.ip == null || remote.ip.isBlank()) return false;
                marker = SageFirstOpeningState.remoteServerMarker(minecraft.gameDirectory.toPath(), remote.ip, minecraft.player.getUUID());
            }
            // Warnings raised by the state are written to the mod logger, and the final answer is
            // whatever the state's own claim returns.
            return WORLDS.computeIfAbsent(marker, path -> new SageFirstOpeningState(path,
                    message -> TensuraEncyclopedia.LOGGER.warn(message))).claim();
        }
    }

    private final SageVoicePlayer player = new SageVoicePlayer();
    private final SageOpeningSequence sequence;
    /**
     * Panel geometry is computed in init and read by render and the button bounds.
     */
    private int left, top, panelWidth, panelHeight;

    private SageOpeningScreen(EncyclopediaScreen archive, Screen parent) {
        super(Component.literal("Knowledge of the World"));
        this.archive = archive;
        this.parent = parent;
        this.sage = archive.sagePresence();
        // The sequence gets nanoTime as its clock and the preloader's start and ready hooks.
        this.sequence = new SageOpeningSequence(sage, SageVoiceLibrary.opening(), player,
                System::nanoTime, SagePreloader::start, SagePreloader::ready);
    }

    public static Screen forOpening(Screen parent) {
        return forOpening(new EncyclopediaScreen(parent), parent);
    }

    public static Screen forArticle(Screen parent, EncyclopediaEntry entry) {
        return forOpening(EncyclopediaScreen.forArticle(parent, entry), parent);
    }

    private static Screen forOpening(EncyclopediaScreen archive, Screen parent) {
        // The config check runs first, so with the intro disabled the short-circuit leaves the
        // marker unclaimed.
        if (EncyclopediaClientConfig.firstOpenIntro() && FirstOpening.claim(Minecraft.getInstance())) {
            return new SageOpeningScreen(archive, parent);
        }
        return archive;
    }

    public static void clearWorldSession() {
        FirstOpening.WORLDS.clear();
    }

    @Override
    protected void init() {
        // init also runs on resize, so the panel is re-centred from the new width and height, e.g.
        // width 480 with panelWidth 400 gives left 40.
        activeOpening = this;
        SagePreloader.start();
        panelWidth = SageTheme.panelWidth(width);
        panelHeight = SageTheme.panelHeight(height);
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        // X sits 30 px in from the right edge and 8 px down; Skip sits in the lower right corner.
        addRenderableWidget(SageButton.sageBuilder(Component.literal("X"), button -> onClose())
                .bounds(left + panelWidth - 30, top + 8, 18, 18).build());
        addRenderableWidget(SageButton.sageBuilder(Component.literal("Skip"), button -> openArchive())
                .bounds(left + panelWidth - 90, top + panelHeight - 23, 78, 16).build());
    }

    /**
     * Sounds that did not come from this screen's own voice player are ignored.
     */
    public void sourceStarted(SoundInstance sound) {
        if (player.matches(sound)) sequence.sourceStarted();
    }

    public static SageOpeningScreen active() {
        return activeOpening;
    }

    public boolean acceptsSource(SoundInstance sound) {
        return player.matches(sound);
    }

    @Override
    public void tick() {
        SagePreloader.advance();
        sequence.update();
        // A finished sequence alone is not enough; the screen also waits until the preloader
        // reports ready.
        if (sequence.finished() && SagePreloader.ready()) openArchive();
    }

    private void openArchive() {
        // The sequence is cancelled before switching away, so the voice and timers stop whichever
        // exit path is taken.
        sequence.cancel();
        Minecraft.getInstance().setScreen(archive);
    }

    @Override
    public void onClose() {
        sequence.cancel();
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void removed() {
        // Only clears the static reference if it still refers to this screen.
        if (activeOpening == this) activeOpening = null;
        sequence.cancel();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer game running behind the intro.
        return false;
    }

    /**
     * Left empty so the vanilla backdrop is not drawn; SageTheme.chamber paints the whole
     * background.
     */
    @Override
    public void renderBackground(GuiGraphics g, int x, int y, float partial) {
    }

    @Override
    protected void renderBlurredBackground(float partial) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Render also advances the sequence and the preloader, so the animation moves every frame
        // and not only on ticks.
        SagePreloader.advance();
        sequence.update();
        SageTheme.chamber(g, width, height, left, top, panelWidth, panelHeight, sage);
        SageTheme.title(g, font, title.getString(), left + 12, top + 13, panelWidth - 56);
        String[] states = {"INITIALIZING ANALYSIS INTERFACE", "SYNCHRONIZING KNOWLEDGE", "KNOWLEDGE ARCHIVE ONLINE"};
        int cx = left + panelWidth / 2;
        int footer = new KnowledgeLayout(panelWidth, panelHeight).footerHeight();
        // The stage is clamped to 2, so any later stage keeps showing the last label.
        g.drawCenteredString(font, states[Math.min(2, sequence.stage())], cx, top + 47, SageTheme.ACCENT);
        int available = panelHeight - footer - 76;
        // Radius is half of the space left after 76 px for caption and bar, clamped to 14..88;
        // e.g. panelHeight 300 and footer 40 give available 184, radius 54, and blockHeight 184,
        // so start is top + 62.
        int radius = Math.min(88, Math.max(14, (available - 76) / 2));
        int blockHeight = radius * 2 + 76;
        int start = top + 62 + Math.max(0, (available - blockHeight) / 2);
        int cy = start + radius;
        SageScene.core(g, cx, cy, radius, sage.time(), sage.responsePulse(), sage.reveal(), true);

        // The sequence supplies three quarters of the shown progress and preloading supplies the
        // rest.
        double progress = 0.75 * sequence.progress() + 0.25 * SagePreloader.progress();
        // Draws 72 short dashes, each covering 0.65 of its 5-degree slot, starting at the top and
        // running clockwise on screen; dash i is lit while i/72 < progress, so a progress of 0.5
        // lights dashes 0 to 35.
        for (int i = 0; i < 72; i++) {
            double a = -Math.PI / 2 + i * Math.PI * 2 / 72;
            double b = -Math.PI / 2 + (i + 0.65) * Math.PI * 2 / 72;
            double r = radius * 1.12;
            SageScene.stroke(g, cx + Math.cos(a) * r, cy + Math.sin(a) * r,
                    cx + Math.cos(b) * r, cy + Math.sin(b) * r, i / 72.0 < progress ? 0xD0FFD59A : 0x2545CCDB, 1);
        }

        int captionY = cy + radius + 14;
        // The caption wraps to at least 60 px, and only its first two lines are drawn.
        List<FormattedCharSequence> lines = font.split(Component.literal(sequence.caption()), Math.max(60, panelWidth - 44));
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            g.drawString(font, lines.get(i), cx - font.width(lines.get(i)) / 2, captionY + i * 11, SageTheme.BRIGHT, false);
        }
        int progressWidth = Math.min(320, panelWidth - 64);
        int progressX = cx - progressWidth / 2;
        int progressY = captionY + 29;
        g.fill(progressX, progressY, progressX + progressWidth, progressY + 2, SageTheme.TRACK);
        g.fill(progressX, progressY, progressX + (int) (progressWidth * progress), progressY + 2, SageTheme.ACCENT);
        String[] steps = {"ACTIVATE", "SYNCHRONIZE", "READY"};
        for (int i = 0; i < 3; i++) {
            // The three step labels are centred at 1/6, 3/6 and 5/6 of the bar, and each one is
            // lit once the stage reaches its index.
            g.drawCenteredString(font, steps[i], progressX + ((2 * i + 1) * progressWidth / 6), progressY + 10,
                    i <= sequence.stage() ? SageTheme.ACCENT : SageTheme.MUTED);
        }
        SageTheme.reply(g, font, sage, left, top, panelWidth, panelHeight, true);
        // Widgets are drawn last, so the buttons appear on top of the scene.
        super.render(g, mouseX, mouseY, partial);
    }
}
