package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaEntry;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaRepository;
import com.lanbetro.tensuraencyclopedia.data.KnowledgeNavigation;
import com.lanbetro.tensuraencyclopedia.data.SkillType;
import com.lanbetro.tensuraencyclopedia.data.race.RaceCatalog;
import com.lanbetro.tensuraencyclopedia.data.race.RaceRepository;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Loads what the archive needs ahead of time, a bounded slice per call: entries, race catalog,
 * voice metadata, then texture preloads for entry, section, skill type and race portrait icons.
 * Client thread only.
 */
public final class SagePreloader {
    // Entries, races, opening clips, no-results clips and collecting the icons.
    private static final int STEP_COUNT = 5;
    private static final int ICONS_PER_SLICE = 8;

    private static boolean started;
    private static final Deque<Runnable> STEPS = new ArrayDeque<>();
    private static int stepsDone;
    private static final Deque<Supplier<ResourceLocation>> ICONS = new ArrayDeque<>();
    private static int iconCount;
    private static final Set<ResourceLocation> REQUESTED = new HashSet<>();
    private static final List<CompletableFuture<Void>> FUTURES = new ArrayList<>();

    private SagePreloader() {}

    /** Queues the work once; later calls do nothing until invalidate. */
    public static void start() {
        if (started) return;
        started = true;
        STEPS.add(EncyclopediaRepository::entries);
        STEPS.add(RaceRepository::catalog);
        STEPS.add(SageVoiceLibrary::opening);
        STEPS.add(SageVoiceLibrary::noResults);
        STEPS.add(SagePreloader::collectIcons);
    }

    /** Runs one data step, or requests up to eight icon textures. */
    public static void advance() {
        if (!started) return;
        Runnable step = STEPS.poll();
        if (step != null) {
            try {
                step.run();
            } catch (RuntimeException ex) {
                // A failed step counts as done so the intro is never held forever.
                TensuraEncyclopedia.LOGGER.warn("Sage preloading step failed.", ex);
            }
            stepsDone++;
            return;
        }
        for (int i = 0; i < ICONS_PER_SLICE && !ICONS.isEmpty(); i++) {
            FUTURES.add(request(ICONS.poll()));
        }
    }

    /** Done share: 0 before start, 1 when ready. The icons weigh as much as one step. */
    public static double progress() {
        if (!started) return 0.0;
        if (ready()) return 1.0;
        double iconShare = 0.0;
        if (stepsDone == STEP_COUNT) {
            iconShare = iconCount == 0 ? 1.0 : (double) doneFutures() / iconCount;
        }
        return Math.min(1.0, (stepsDone + iconShare) / (STEP_COUNT + 1));
    }

    /** Every step has run and every texture preload has completed, failed ones included. */
    public static boolean ready() {
        return started && STEPS.isEmpty() && ICONS.isEmpty() && doneFutures() == FUTURES.size();
    }

    /** Drops everything, so the next start begins again (after a resource reload). */
    public static void invalidate() {
        started = false;
        STEPS.clear();
        stepsDone = 0;
        ICONS.clear();
        iconCount = 0;
        REQUESTED.clear();
        FUTURES.clear();
    }

    private static void collectIcons() {
        // Each icon is resolved later in its own slice, since resolving may read a PNG header.
        for (EncyclopediaEntry entry : EncyclopediaRepository.entries()) {
            ICONS.add(() -> EncyclopediaIcons.textureFor(entry));
        }
        for (KnowledgeNavigation.Section section : KnowledgeNavigation.Section.values()) {
            ICONS.add(() -> ResourceLocation.tryParse(section.icon()));
        }
        for (SkillType type : SkillType.values()) {
            ICONS.add(() -> ResourceLocation.fromNamespaceAndPath("tensura", type.texturePath()));
        }
        RaceCatalog catalog = RaceRepository.catalog();
        for (RaceCatalog.Family family : catalog.families()) {
            ICONS.add(() -> portrait(family.portrait()));
        }
        for (RaceCatalog.Form form : catalog.forms().values()) {
            ICONS.add(() -> portrait(form.portrait()));
        }
        iconCount = ICONS.size();
    }

    @Nullable
    private static ResourceLocation portrait(String text) {
        return text == null || text.isBlank() ? null : ResourceLocation.tryParse(text);
    }

    private static CompletableFuture<Void> request(Supplier<ResourceLocation> icon) {
        try {
            ResourceLocation location = icon.get();
            // Missing icons and ones already requested count as done at once.
            if (location == null || !REQUESTED.add(location)) return CompletableFuture.completedFuture(null);
            return EncyclopediaIcons.preload(location);
        } catch (RuntimeException ex) {
            return CompletableFuture.failedFuture(ex);
        }
    }

    private static int doneFutures() {
        int done = 0;
        for (CompletableFuture<Void> future : FUTURES) {
            if (future.isDone()) done++;
        }
        return done;
    }
}
