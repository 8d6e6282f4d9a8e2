/*
 * Enumerates the skill and magic categories, each with a lowercase id used for parsing and texture
 * paths, a plural label, a singular name and a color value.
 */
package com.lanbetro.tensuraencyclopedia.data;

import java.util.Locale;

public enum SkillType {
    RESISTANCE("resistance", "Resistances", "Resistance", 0xFF28C8CF),
    INTRINSIC("intrinsic", "Intrinsic Skills", "Intrinsic Skill", 0xFF65E3E3),
    COMMON("common", "Common Skills", "Common Skill", 0xFF76DB66),
    EXTRA("extra", "Extra Skills", "Extra Skill", 0xFFE4DD50),
    UNIQUE("unique", "Unique Skills", "Unique Skill", 0xFFFFC047),
    ULTIMATE("ultimate", "Ultimate Skills", "Ultimate Skill", 0xFFFF6875),
    MAGIC("magic", "Magic", "Magic", 0xFFC13B7F),
    ASPECTUAL_MAGIC("aspectual_magic", "Aspectual Magic", "Aspectual Magic", 0xFF65F6B1),
    SPIRITUAL_MAGIC("spiritual_magic", "Spiritual Magic", "Spiritual Magic", 0xFFC297FF),
    SUMMONING_MAGIC("summoning_magic", "Summoning Magic", "Summoning Magic", 0xFF82AEFF),
    BATTLEWILL("battlewill", "Battle Wills", "Battle Will", 0xFFF0BC64);

    private final String id;
    private final String label;
    private final String singular;
    private final int color;

    SkillType(String id, String label, String singular, int color) {
        this.id = id;
        this.label = label;
        this.singular = singular;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public String singular() {
        return singular;
    }

    public int color() {
        return color;
    }

    /**
     * Magic reuses the spiritual magic button, the three named magic schools build their button
     * file from the id, battlewill has its own tab icon, and the remaining skill types use a skill
     * texture named after the id.
     */
    public String texturePath() {
        return switch (this) {
            case MAGIC -> "textures/gui/magic/spiritual_magic_button.png";
            case ASPECTUAL_MAGIC, SPIRITUAL_MAGIC, SUMMONING_MAGIC -> "textures/gui/magic/" + id + "_button.png";
            case BATTLEWILL -> "textures/gui/battlewill/battlewill_tab_icon.png";
            default -> "textures/gui/skill/" + id + ".png";
        };
    }

    /**
     * The battlewill icon has one frame; every other type's texture is treated as two.
     */
    public int iconFrames() {
        return this == BATTLEWILL ? 1 : 2;
    }

    /**
     * Matches ids case-insensitively with the root locale, so "Unique" gives UNIQUE; unknown text
     * throws IllegalArgumentException and a null value throws NullPointerException.
     */
    public static SkillType parse(String value) {
        for (SkillType type : values()) {
            if (type.id.equals(value.toLowerCase(Locale.ROOT))) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown skill type: " + value);
    }
}
