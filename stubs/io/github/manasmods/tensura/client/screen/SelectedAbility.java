// Stand-in for the selection object of Tensura's ability screens (the Tensura mod is not served
// here): only what the mod reads by reflection (getSkillId, isEmpty).
package io.github.manasmods.tensura.client.screen;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The skill selected on an ability screen, or none.
 */
public final class SelectedAbility {
    @Nullable
    private final ResourceLocation skillId;

    public SelectedAbility(@Nullable ResourceLocation skillId) {
        this.skillId = skillId;
    }

    @Nullable
    public ResourceLocation getSkillId() {
        return skillId;
    }

    public boolean isEmpty() {
        return skillId == null;
    }
}
