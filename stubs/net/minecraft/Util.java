// Stand-in for Minecraft's Util (the game is not served here): only what the mod calls.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared helpers: the background worker pool. */
public final class Util {
    private static final AtomicInteger WORKERS = new AtomicInteger();
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(2, task -> {
        Thread thread = new Thread(task, "Worker-Main-" + WORKERS.incrementAndGet());
        // Daemon threads never keep the launcher alive.
        thread.setDaemon(true);
        return thread;
    });

    private Util() {}

    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }
}
