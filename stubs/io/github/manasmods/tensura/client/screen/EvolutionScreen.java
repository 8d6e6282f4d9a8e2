// Stand-in for Tensura's EvolutionScreen (the Tensura mod is not served here): only what the mod and the launcher call.
package io.github.manasmods.tensura.client.screen;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;

import java.util.Set;

import net.minecraft.network.chat.Component;

/**
 * Tensura's evolution menu: an image 256 wide with the right sidebar.
 */
public class EvolutionScreen extends SimpleScreen {
    /** busySlots: sidebar slots (2 to 4) that another addon's button takes. */
    public EvolutionScreen(Set<Integer> busySlots) {
        super(Component.literal("Evolution"), 256, 180, busySlots);
    }
}
