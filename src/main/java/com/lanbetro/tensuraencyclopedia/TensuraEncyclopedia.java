/*
 * Client-only mod entrypoint. On construction it registers the client config spec with the mod
 * container, then adds the key-mapping and reload-listener handlers to the mod event bus, which
 * the loader fires later in startup.
 */
package com.lanbetro.tensuraencyclopedia;

import com.lanbetro.tensuraencyclopedia.client.EncyclopediaKeyMappings;
import com.lanbetro.tensuraencyclopedia.client.EncyclopediaResources;
import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

/** Client mod entrypoint. */
@Mod(value = TensuraEncyclopedia.MOD_ID, dist = Dist.CLIENT)
public final class TensuraEncyclopedia {
    /** Mod identifier. */
    public static final String MOD_ID = "tensura_encyclopedia";

    /** Common logger. */
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Creates the client-only mod instance and registers client handlers. */
    public TensuraEncyclopedia(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, EncyclopediaClientConfig.SPEC);
        // Key mappings and client reload listeners are registered through mod-bus lifecycle
        // events, so these handlers are added here and not through a game-bus subscriber.
        modEventBus.addListener(EncyclopediaKeyMappings::register);
        modEventBus.addListener(EncyclopediaResources::register);
        LOGGER.info("Tensura Encyclopedia client initialized.");
    }
}
