// Stand-in for ManasCore's SkillAPI (ManasCore is not served here): only what the mod calls.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.registry.registries.Registrar;

/**
 * Entry point of the skill API.
 */
public final class SkillAPI {
    // Empty until a host registers skills.
    private static final Registrar<ManasSkill> SKILLS = new Registrar<>();

    private SkillAPI() {
    }

    public static Registrar<ManasSkill> getSkillRegistry() {
        return SKILLS;
    }
}
