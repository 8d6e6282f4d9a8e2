/*
 * Checks three data rules without a client. It covers how SearchIndex ranks and normalises
 * queries, how KnowledgeNavigation moves between pages and which entries it lets through, and
 * which sections SkillArticle.orderedSections builds, with placeholder text where fields are
 * blank. The helpers build entries and articles that differ only in the fields under test.
 */
package com.lanbetro.tensuraencyclopedia.data;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.data.KnowledgeNavigation.Page;
import com.lanbetro.tensuraencyclopedia.data.KnowledgeNavigation.Section;
import com.lanbetro.tensuraencyclopedia.data.SkillArticle.Block;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class DataRulesTest {
    @Test
    void searchRanksTitleMatchesAndNormalises() {
        // Titles are the strings themselves and only Ice has body text, so Ice can match fire by
        // its body alone.
        SearchIndex<String> index = new SearchIndex<>(List.of("Wild Fire", "Ice", "Fire Breath", "Fire", "Dragon_Scale"),
                t -> t, t -> t.equals("Ice") ? "melts fire" : "");
        // Title matches come before the body-only match Ice.
        List<String> fire = List.of("Fire", "Fire Breath", "Wild Fire", "Ice");
        assertEquals(fire, index.search("FIRE"));
        // This escaped query must give the same list as FIRE.
        assertEquals(fire, index.search("\uff26\uff29\uff32\uff25"));
        assertEquals(List.of("Dragon_Scale"), index.search("  dragon-SCALE "));
        assertEquals(List.of("Dragon_Scale"), index.search("dragon   scale"));
        // Word order doesn't matter, but every word must appear: Wild Fire and Ice lack breath.
        assertEquals(List.of("Fire Breath"), index.search("breath fire"));
        // A blank query returns every item in alphabetical order.
        assertEquals(List.of("Dragon_Scale", "Fire", "Fire Breath", "Ice", "Wild Fire"), index.search(" "));
    }

    static EncyclopediaEntry entry(String category, SkillType skill) {
        ResourceLocation id = ResourceLocation.parse("t3:e");
        return new EncyclopediaEntry(id, "E", category, "t3", id, "auto", "", "", "", "", false, List.of(), List.of(),
                List.of(), List.of(), skill == null ? null : article(skill, "", "", List.of(), List.of()), List.of());
    }

    @Test
    void navigationBackAndMatches() {
        KnowledgeNavigation nav = new KnowledgeNavigation();
        EncyclopediaEntry unique = entry("Unique Skills", null), commonSkill = entry("Unique Skills", SkillType.COMMON),
                mechanics = entry("mechanics", null), plain = entry("Alignment", null);
        assertFalse(nav.back());
        assertFalse(nav.matches(unique, " "));
        // Plain matches here even though its title E has no x; on the home page only the blank
        // query is rejected.
        assertTrue(nav.matches(plain, "x"));

        nav.openType(SkillType.UNIQUE);
        assertTrue(nav.matches(unique, ""));
        // The article's COMMON type outweighs the Unique Skills category.
        assertFalse(nav.matches(commonSkill, ""));
        assertFalse(nav.matches(plain, ""));
        assertTrue(nav.matches(commonSkill, "q"));
        assertTrue(nav.back());
        assertEquals(Page.SKILL_TYPES, nav.page());
        assertEquals(Section.SKILLS, nav.section());
        assertNull(nav.type());
        assertFalse(nav.matches(unique, ""));

        nav.openSection(Section.MECHANICS);
        assertTrue(nav.matches(mechanics, ""));
        assertFalse(nav.matches(plain, ""));
        assertFalse(nav.matches(unique, ""));
        assertTrue(nav.back());
        // Back from a section goes straight home, not to the skill types page that was open before
        // it.
        assertEquals(Page.HOME, nav.page());
        assertEquals(Section.HOME, nav.section());
        assertFalse(nav.back());
    }

    static SkillArticle article(SkillType type, String points, String state, List<Block> obtaining, List<Block> passives) {
        return new SkillArticle(type, points, points, points, state, obtaining, List.of(), passives,
                List.of(new Block("A", "a")), List.of(), List.of());
    }

    static List<String> shown(SkillArticle article) {
        return article.orderedSections("").stream().map(b -> b.heading() + "|" + b.body() + "|" + b.tone()).toList();
    }

    @Test
    void skillSectionsResistanceGenericHeadingsAndUses() {
        List<Block> passives = List.of(new Block("P", "p"));
        List<Block> obtaining = List.of(new Block("Other2", "b1"), new Block("Trial", ""), new Block("other", "b3"),
                new Block("Other Way", "c"));
        // Generic headings such as Other2 and other shrink to their bodies, and a heading with an
        // empty body stays as plain text. Other headings join as heading: body, and blocks are
        // separated by blank lines.
        assertEquals(List.of("Description|Not listed in source.|INFORMATION", "Information|Type: Resistance|INFORMATION",
                "Obtainment|b1\n\nTrial\n\nb3\n\nOther Way: c|INFORMATION", "Uses|Passive state: Always|INFORMATION",
                "Passives||PASSIVE", "P|p|PASSIVE", "Actives||ACTIVE", "A|a|ACTIVE"),
                shown(article(SkillType.RESISTANCE, " ", "Always", obtaining, passives)));
        List<String> extra = shown(article(SkillType.EXTRA, null, "None", List.of(), passives));
        assertEquals("Information|Type: Extra Skill\nMastery points: Not listed in source.|INFORMATION", extra.get(1));
        assertEquals("Obtainment|Obtain cost: Not listed in source.\n\nRequirements: Not listed in source.|INFORMATION",
                extra.get(2));
        // Uses stays empty when the state is None or blank, or when there are no passives.
        assertEquals("Uses||INFORMATION", extra.get(3));
        assertEquals("Uses||INFORMATION", shown(article(SkillType.COMMON, "1", " ", List.of(), passives)).get(3));
        assertEquals("Uses||INFORMATION", shown(article(SkillType.COMMON, "1", "Always", List.of(), List.of())).get(3));
        // A Resistance with points lists learning and mastery points; blank points leave only the
        // type.
        assertEquals("Information|Type: Resistance\nLearning points: 7\nMastery points: 7|INFORMATION",
                shown(article(SkillType.RESISTANCE, "7", "", List.of(), List.of())).get(1));
    }
}
