// Stand-in for Tensura's SubAbilityModeSelectionScreen (the Tensura mod is not served here): only what the mod and the launcher call.
package io.github.manasmods.tensura.client.screen;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;

import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Tensura's ability mode selection screen: an image 256 wide with the right sidebar and a selected skill, kept in the
 * private field selectedAbility that the mod reads by reflection.
 */
public class SubAbilityModeSelectionScreen extends SimpleScreen {
    private SelectedAbility selectedAbility;

    /** skillId: the selected skill, or null; busySlots: sidebar slots (2 to 4) that another addon's button takes. */
    public SubAbilityModeSelectionScreen(@Nullable ResourceLocation skillId, Set<Integer> busySlots) {
        super(Component.literal("Ability Modes"), 256, 180, busySlots);
        this.selectedAbility = new SelectedAbility(skillId);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The selected skill's description line.
        String selected = selectedAbility.isEmpty() ? "none" : selectedAbility.getSkillId().toString();
        graphics.drawString(font, "Selected: " + selected, leftPos() + 8, topPos() + 20, 0xFFFFFFFF, false);
    }
}
