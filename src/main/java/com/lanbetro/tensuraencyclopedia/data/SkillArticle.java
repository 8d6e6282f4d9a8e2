/*
 * Holds the parsed content of one skill entry and turns it into an ordered list of headed text
 * blocks, each tagged with a Tone whose color a caller can use. The compact constructor freezes
 * every list, while the string fields may stay null or blank, and orderedSections substitutes
 * NOT_LISTED for them through shown. Sections start with Description, Information and Obtainment,
 * then optional uses, passives, actives, notes and source limitations.
 */
package com.lanbetro.tensuraencyclopedia.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public record SkillArticle(SkillType type, String learningPoints, String masteryPoints, String obtainCost,
                           String passiveState, List<Block> obtaining, List<Block> usageNotes, List<Block> passives,
                           List<Block> actives, List<Block> notes, List<String> sourceNotes) {
    public static final String NOT_LISTED = "Not listed in source.";

    /**
     * Type must be non-null, and List.copyOf throws on a null list or a null element, so callers
     * pass empty lists rather than null.
     */
    public SkillArticle {
        Objects.requireNonNull(type);
        obtaining = List.copyOf(obtaining);
        usageNotes = List.copyOf(usageNotes);
        passives = List.copyOf(passives);
        actives = List.copyOf(actives);
        notes = List.copyOf(notes);
        sourceNotes = List.copyOf(sourceNotes);
    }

    public List<Block> orderedSections(String description) {
        List<Block> result = new ArrayList<>();
        result.add(new Block("Description", shown(description)));

        // Learning points drop out when blank, but mastery drops out only for a resistance with no
        // value; a Common skill with null mastery reads "Type: Common Skill" followed by the line
        // "Mastery points: Not listed in source."
        String information = "Type: " + type.singular()
                + (learningPoints == null || learningPoints.isBlank() ? "" : "\nLearning points: " + learningPoints)
                + (type == SkillType.RESISTANCE && blank(masteryPoints) ? "" : "\nMastery points: " + shown(masteryPoints));
        result.add(new Block("Information", information));

        List<String> acquisition = new ArrayList<>();
        // Same rule as mastery: only a resistance may leave out a blank obtain cost.
        if (type != SkillType.RESISTANCE || !blank(obtainCost)) {
            acquisition.add("Obtain cost: " + shown(obtainCost));
        }
        if (obtaining.isEmpty()) {
            acquisition.add("Requirements: " + NOT_LISTED);
        }
        for (Block block : obtaining) {
            // Headings like "Other" or "Other2" carry no meaning of their own, so only the body is shown
            boolean generic = block.heading().matches("(?i)Other\\d*");
            // Named headings become "Heading: body", or the heading alone when the body is blank;
            // entries are then joined with blank lines.
            acquisition.add(generic ? block.body() : block.heading() + (block.body().isBlank() ? "" : ": " + block.body()));
        }
        result.add(new Block("Obtainment", String.join("\n\n", acquisition)));

        boolean hasUses = !usageNotes.isEmpty() || !passives.isEmpty() || !actives.isEmpty();
        if (hasUses) {
            // The Uses heading appears whenever any use list is non-empty, but its body names the
            // passive state only when passives exist and the state is neither blank nor "None" in
            // any letter case.
            result.add(new Block("Uses", !passives.isEmpty()
                    && passiveState != null && !passiveState.isBlank() && !"None".equalsIgnoreCase(passiveState)
                    ? "Passive state: " + passiveState : ""));
        }
        addStyled(result, usageNotes, Tone.NOTE);
        if (!passives.isEmpty()) {
            // Passives and Actives are body-less header blocks that carry the same tone as the
            // blocks that follow them.
            result.add(new Block("Passives", "", Tone.PASSIVE));
            addStyled(result, passives, Tone.PASSIVE);
        }
        if (!actives.isEmpty()) {
            result.add(new Block("Actives", "", Tone.ACTIVE));
            addStyled(result, actives, Tone.ACTIVE);
        }
        addStyled(result, notes, Tone.NOTE);
        if (!sourceNotes.isEmpty()) {
            result.add(new Block("Source limitations", String.join("\n", sourceNotes), Tone.NOTE));
        }
        return List.copyOf(result);
    }

    public static String shown(String value) {
        return blank(value) ? NOT_LISTED : value;
    }

    private static boolean blank(String value) {
        return value == null || value.isBlank();
    }

    /**
     * Copies each block with the given tone, replacing whatever tone it had.
     */
    private static void addStyled(List<Block> output, List<Block> source, Tone tone) {
        for (Block block : source) {
            output.add(new Block(block.heading(), block.body(), tone));
        }
    }

    public enum Tone {
        INFORMATION(0x86E9F4), PASSIVE(0x9BE5CA), ACTIVE(0xAEC7FF), NOTE(0xCBB7EC);

        private final int color;

        Tone(int color) {
            this.color = color;
        }

        public int color() {
            return color;
        }
    }

    public record Block(String heading, String body, Tone tone) {
        public Block(String heading, String body) {
            this(heading, body, Tone.INFORMATION);
        }
    }
}
