/*
 * Defines the single key mapping that opens the encyclopedia, by default K under its own category.
 * It is registered when the mod-bus key-mapping event fires, and the client tick handler polls
 * OPEN for presses.
 */
package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/** Standalone Encyclopedia key mapping. */
public final class EncyclopediaKeyMappings {
    /** Opens the Encyclopedia. */
    public static final KeyMapping OPEN = new KeyMapping(
            "key.tensura_encyclopedia.open",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            "key.categories.tensura_encyclopedia");

    private EncyclopediaKeyMappings() {}

    /** Registers the keybinding from the client lifecycle event. */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN);
        TensuraEncyclopedia.LOGGER.debug("Registered Encyclopedia key mapping.");
    }
}
