/*
 * Registers a client reload listener that rebuilds the encyclopedia and race data whenever
 * resources reload. Both repositories parse on the background executor, and the result then waits
 * at the reload barrier. On the game executor the parsed data is applied, and the icon,
 * voice-library and preloader caches built from the old resources are reset.
 */
package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.data.EncyclopediaRepository;
import com.lanbetro.tensuraencyclopedia.data.race.RaceRepository;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** Encyclopedia resource reload listener. */
public final class EncyclopediaResources {
    private EncyclopediaResources() {}

    public static void register(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new PreparableReloadListener() {
            @Override
            public CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager,
                                                  ProfilerFiller preparationProfiler,
                                                  ProfilerFiller reloadProfiler,
                                                  Executor backgroundExecutor,
                                                  Executor gameExecutor) {
                return CompletableFuture
                        .supplyAsync(() -> new Prepared(
                                EncyclopediaRepository.prepare(manager),
                                RaceRepository.prepare(manager)), backgroundExecutor)
                        .thenCompose(barrier::wait)
                        .thenAcceptAsync(prepared -> {
                            EncyclopediaRepository.apply(prepared.entries());
                            RaceRepository.apply(prepared.races());
                            // Clearing comes after apply so icon and voice lookups rebuild against
                            // the new entries and resource packs.
                            EncyclopediaIcons.clear();
                            SageVoiceLibrary.invalidate();
                            SagePreloader.invalidate();
                        }, gameExecutor);
            }
        });
    }

    private record Prepared(EncyclopediaRepository.Prepared entries, RaceRepository.Prepared races) {}
}
