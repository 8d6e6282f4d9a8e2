// Stand-in for Minecraft's Minecraft client class (the game is not served here): only what the mod and the launcher call.
package net.minecraft.client;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The client: options, font, resources, sounds, textures, the player and the world, the open
 * screen and the queue of tasks for the client thread. Constructing one makes it the instance.
 */
public class Minecraft {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final UUID PLAYER_UUID = UUID.fromString("00000000-0000-0000-0000-000000000001");
    private static volatile Minecraft instance;

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    public final Options options;
    public final Font font;
    public final File gameDirectory;

    private final int guiWidth;
    private final int guiHeight;
    private final ResourceManager resourceManager;
    private final SoundManager soundManager;
    private final TextureManager textureManager;
    @Nullable private final IntegratedServer singleplayerServer;
    @Nullable private final ServerData currentServer;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();

    /**
     * Stand-in helper: a client with the mod's own resources and then the packs (a later one
     * winning), in a singleplayer world at gameDirectory/saves/world, or on the server at
     * serverAddress when one is given.
     */
    public Minecraft(Path gameDirectory, List<Path> packs, int guiWidth, int guiHeight,
                     @Nullable String serverAddress) {
        this.gameDirectory = gameDirectory.toFile();
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.options = new Options();
        this.font = new Font();
        List<Path> roots = new ArrayList<>(modRoots());
        roots.addAll(packs);
        this.resourceManager = new MultiPackResourceManager(roots);
        Language.load(resourceManager);
        this.soundManager = new SoundManager(resourceManager, options);
        this.textureManager = new TextureManager(resourceManager);
        this.player = new LocalPlayer(PLAYER_UUID);
        this.level = new ClientLevel();
        if (serverAddress == null) {
            Path world = gameDirectory.resolve("saves").resolve("world");
            try {
                Files.createDirectories(world);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            this.singleplayerServer = new IntegratedServer(world);
            this.currentServer = null;
        } else {
            this.singleplayerServer = null;
            this.currentServer = new ServerData(serverAddress);
        }
        instance = this;
    }

    /**
     * The class path folders holding assets/tensura_encyclopedia, the first on the
     * class path last so that it wins, as the class loader would pick it.
     */
    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> found = Minecraft.class.getClassLoader().getResources("assets/tensura_encyclopedia");
            while (found.hasMoreElements()) {
                roots.add(Path.of(found.nextElement().toURI()).getParent().getParent());
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Could not find the mod's resources", exception);
        }
        Collections.reverse(roots);
        return roots;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Opens a screen (null: none). The old screen is removed first; the new one is set up for the
     * window size, which posts ScreenEvent.Init.Post (see Screen.init).
     */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        if (old != null && old != screen) old.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Stand-in helper: runs the queued tasks, those queued meanwhile too (the launcher's tick). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    @Nullable
    public ServerData getCurrentServer() {
        return currentServer;
    }

    /** Stand-in helper: leaves the world (no player, no level). */
    public void logout() {
        player = null;
        level = null;
    }

    /** Stand-in helper: joins the same world or server again. */
    public void login() {
        player = new LocalPlayer(PLAYER_UUID);
        level = new ClientLevel();
    }

    /** Stand-in helper: a listener that reloadResources runs. */
    public void addReloadListener(PreparableReloadListener listener) {
        reloadListeners.add(listener);
    }

    /**
     * Stand-in helper: reloads the language, then runs every reload listener (both executors run
     * in place, the barrier lets everything through) and returns once all have completed. A
     * failure is logged and left in the returned future. As the game does after a reload, the open
     * screen is set up again.
     */
    public CompletableFuture<Void> reloadResources() {
        Language.load(resourceManager);
        ProfilerFiller profiler = new ProfilerFiller() {};
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                return CompletableFuture.completedFuture(value);
            }
        };
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (PreparableReloadListener listener : reloadListeners) {
            try {
                futures.add(listener.reload(barrier, resourceManager, profiler, profiler, Runnable::run, Runnable::run));
            } catch (RuntimeException exception) {
                futures.add(CompletableFuture.failedFuture(exception));
            }
        }
        CompletableFuture<Void> all = CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
        try {
            all.join();
        } catch (CompletionException | CancellationException exception) {
            LOGGER.error("Resource reload failed", exception);
        }
        if (screen != null) screen.init(this, guiWidth, guiHeight);
        return all;
    }
}
