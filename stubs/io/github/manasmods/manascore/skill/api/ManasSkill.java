// Stand-in for ManasCore's ManasSkill (ManasCore is not served here): only what the mod calls.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A skill of the skill registry.
 */
public class ManasSkill {
    @Nullable
    private final ResourceLocation icon;

    public ManasSkill(@Nullable ResourceLocation icon) {
        this.icon = icon;
    }

    @Nullable
    public ResourceLocation getSkillIcon() {
        return icon;
    }
}
