/*
 * Tracks where the browser is (a page, an optional skill type and a highlighted section) and
 * decides which skill types and entries show there. The page drives the filter. SKILLS matches
 * entries of the chosen type, ARTICLES matches entries whose category equals the section label,
 * and HOME and SKILL_TYPES match no entry unless a query is typed. The open and back methods keep
 * type non-null exactly while the page is SKILLS.
 */
package com.lanbetro.tensuraencyclopedia.data;

import java.util.Objects;

public final class KnowledgeNavigation
{
    public enum Page
    {
        HOME,
        SKILL_TYPES,
        SKILLS,
        ARTICLES
    }

    public enum Section
    {
        HOME("Home", "", "tensura_encyclopedia:textures/gui/home.png"),
        SKILLS("Skills", "Browse by skill type", "tensura:textures/gui/skill/skill_tab_icon.png"),
        RACES("Races", "Evolution trees & stats", "tensura_encyclopedia:textures/gui/races.png"),
    MATERIALS("Evolution Materials", "Items & obtainment", "tensura:textures/item/dragon_essence.png"),
    AWAKENING("Awakening", "True Demon Lord / True Hero", "tensura:textures/gui/main/th_awakening.png"),
    ALIGNMENT("Alignment", "Holy / Majin", "tensura:textures/gui/main/tdl_awakening.png"),
    MECHANICS("Mechanics", "Core systems & progression", "tensura:textures/item/character_reset_scroll.png");

        private final String label;
        private final String subtitle;
        private final String icon;

        Section(String label, String subtitle, String icon)
        {
            this.label = label;
            this.subtitle = subtitle;
            this.icon = icon;
        }

        public String label()
        {
            return label;
        }

        public String subtitle()
        {
            return subtitle;
        }

        public String icon()
        {
            return icon;
        }
    }

    private Page page = Page.HOME;
    private SkillType type;
    private Section section = Section.HOME;

    public Page page()
    {
        return page;
    }

    public SkillType type()
    {
        return type;
    }

    public Section section()
    {
        return section;
    }

    public void openHome()
    {
        page = Page.HOME;
        type = null;
        section = Section.HOME;
    }

    public void openSkills()
    {
        page = Page.SKILL_TYPES;
        type = null;
        section = Section.SKILLS;
    }

    public void openType(SkillType type)
    {
        // Null is rejected so that breadcrumb() can read the type's label on the SKILLS page.
        this.type = Objects.requireNonNull(type);
        page = Page.SKILLS;
        section = Section.SKILLS;
    }

    /**
     * HOME and SKILLS delegate to their own openers, and RACES throws. Every other section opens
     * the ARTICLES page.
     */
    public void openSection(Section section)
    {
        if (section == Section.HOME)
        {
            openHome();
            return;
        }
        if (section == Section.SKILLS)
        {
            openSkills();
            return;
        }
        if (section == Section.RACES)
        {
            throw new IllegalArgumentException("Races use their dedicated tree screen");
        }
        this.section = Objects.requireNonNull(section);
        type = null;
        page = Page.ARTICLES;
    }

    /**
     * From SKILLS it goes up to the type list and leaves section as SKILLS. From SKILL_TYPES or
     * ARTICLES it returns home. When already on HOME it changes nothing and returns false.
     */
    public boolean back()
    {
        if (page == Page.HOME)
        {
            return false;
        }
        if (page == Page.SKILLS)
        {
            page = Page.SKILL_TYPES;
        }
        else
        {
            page = Page.HOME;
            section = Section.HOME;
        }
        type = null;
        return true;
    }

    public boolean matches(SkillType candidate, String query)
    {
        // && binds before ||. Any non-blank query matches every type; otherwise only the chosen
        // type matches, and only on the SKILLS page.
        return !query.isBlank() || page == Page.SKILLS && type == candidate;
    }

    public boolean matches(EncyclopediaEntry entry, String query)
    {
        if (!query.isBlank())
        {
            return true;
        }

        if (page == Page.ARTICLES)
        {
            return section.label().equalsIgnoreCase(entry.category());
        }

        // An entry without a browse type never matches while browsing.
        return entry.browseType() != null && matches(entry.browseType(), query);
    }

    public String breadcrumb()
    {
        return switch (page)
        {
            case HOME -> "Home";
            case SKILL_TYPES -> "Home > Skills";
            case SKILLS -> "Home > Skills > " + type.label();
                case ARTICLES -> "Home > " + section.label();
        };
    }
}
