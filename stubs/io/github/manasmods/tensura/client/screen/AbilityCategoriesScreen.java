// Stand-in for Tensura's AbilityCategoriesScreen (the Tensura mod is not served here): only what the mod and the launcher call.
package io.github.manasmods.tensura.client.screen;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;

import java.util.Set;

import net.minecraft.network.chat.Component;

/**
 * Tensura's ability categories menu: an image 256 wide with the right sidebar.
 */
public class AbilityCategoriesScreen extends SimpleScreen {
    /** busySlots: sidebar slots (2 to 4) that another addon's button takes. */
    public AbilityCategoriesScreen(Set<Integer> busySlots) {
        super(Component.literal("Ability Categories"), 256, 180, busySlots);
    }
}
