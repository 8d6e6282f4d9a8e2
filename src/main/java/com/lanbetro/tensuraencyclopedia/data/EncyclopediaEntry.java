/*
 * Holds one immutable Encyclopedia article read from JSON, with optional skill data and the
 * evolved forms listed under it. searchableText() flattens the summary, category, source mod, ID,
 * aliases, tags, sections, next entries, skill blocks and evolutions into one string. It leaves
 * out the title, which SearchIndex adds itself.
 */
package com.lanbetro.tensuraencyclopedia.data;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record EncyclopediaEntry(
        ResourceLocation id,
        String title,
        String category,
        String sourceMod,
        ResourceLocation icon,
        String iconType,
        String summary,
        String verifiedVersion,
        String sourceUrl,
        String sourceCredit,
        boolean configurable,
        List<String> aliases,
        List<String> tags,
        List<Section> sections,
        List<ResourceLocation> nextEntries,
    SkillArticle skill,
    List<Evolution> evolutions
)
{
    public record Section(String heading, String body)
    {
    }

    /**
     * List.copyOf throws NullPointerException on a null list or a null element. Every list
     * argument must therefore be non-null, using List.of() when empty, and the entry cannot be
     * changed through the caller's lists.
     */
    public EncyclopediaEntry
    {
        aliases = List.copyOf(aliases);
        tags = List.copyOf(tags);
        sections = List.copyOf(sections);
        nextEntries = List.copyOf(nextEntries);
        evolutions = List.copyOf(evolutions);
    }

    public record Evolution(ResourceLocation id, String title, String summary, String sourceUrl, SkillArticle skill)
    {
    }

    /**
     * Prefers the skill's own type, which may itself be null. Without skill data it returns the
     * SkillType whose label equals the category ignoring case, or null when none does.
     */
    public SkillType browseType()
    {
        if (skill != null)
        {
            return skill.type();
        }
        for (SkillType type : SkillType.values())
        {
            if (category.equalsIgnoreCase(type.label()))
            {
                return type;
            }
        }
        return null;
    }


    public String searchableText()
    {
        StringBuilder text = new StringBuilder(summary)
                .append(' ').append(category)
                .append(' ').append(sourceMod)
                .append(' ').append(id)
                .append(' ').append(String.join(" ", aliases))
                .append(' ').append(String.join(" ", tags));

        for (Section section : sections)
        {
            text.append(' ').append(section.heading()).append(' ').append(section.body());
        }
        for (ResourceLocation nextEntry : nextEntries)
        {
            text.append(' ').append(nextEntry);
        }
        if (skill != null)
        {
            for (SkillArticle.Block block : skill.orderedSections(summary))
            {
                text.append(' ').append(block.heading()).append(' ').append(block.body());
            }
        }
        for (Evolution evolution : evolutions)
        {
            text.append(' ').append(evolution.id()).append(' ').append(evolution.title());
            // Each evolution must carry skill data here. The repository's reader rejects
            // evolutions that lack it.
            for (SkillArticle.Block block : evolution.skill().orderedSections(evolution.summary()))
            {
                text.append(' ').append(block.heading()).append(' ').append(block.body());
            }
        }

        return text.toString();
    }
}
