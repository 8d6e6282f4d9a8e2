package com.lanbetro.tensuraencyclopedia.client;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

/**
 * The voiced stages of the first-open intro: activated, synchronizing and ready, one clip each.
 * Every time comes from the given clock (nanoseconds), so a test can drive it.
 */
public final class SageOpeningSequence {
    private static final int SYNCHRONIZING = 1;

    /** Plays a clip's sound. play returns false when it cannot, and the stage then runs on the caption's timing. */
    public interface Playback {
        boolean play(SageVoiceLibrary.Clip clip);

        boolean isPlaying();

        void stop();
    }

    private final SagePresence sage;
    private final List<SageVoiceLibrary.Clip> clips;
    private final Playback playback;
    private final LongSupplier clock;
    private final Runnable startPreload;
    private final BooleanSupplier preloadReady;
    private boolean begun;
    private boolean cancelled;
    private int stage;
    private long stageStart;
    // True once the sound engine reported the current clip's source as started.
    private boolean sounding;
    // Durations of the finished stages, in seconds, and of all stages.
    private double doneSeconds;
    private final double totalSeconds;

    public SageOpeningSequence(SagePresence sage, List<SageVoiceLibrary.Clip> clips, Playback playback,
                               LongSupplier clock, Runnable startPreload, BooleanSupplier preloadReady) {
        this.sage = sage;
        this.clips = List.copyOf(clips);
        this.playback = playback;
        this.clock = clock;
        this.startPreload = startPreload;
        this.preloadReady = preloadReady;
        double total = 0.0;
        for (SageVoiceLibrary.Clip clip : this.clips) total += clip.duration();
        this.totalSeconds = total;
    }

    /** Called every tick and every frame: starts the first stage once, then moves the stages on. */
    public void update() {
        if (cancelled) return;
        if (!begun) {
            begun = true;
            startPreload.run();
            beginStage();
            return;
        }
        if (finished()) return;
        SageVoiceLibrary.Clip clip = clips.get(stage);
        double seconds = elapsed();
        // A started sound that has stopped ends the stage before its duration.
        boolean over = seconds >= clip.duration() || (sounding && !playback.isPlaying());
        // The synchronizing stage holds until preloading is done.
        if (over && (stage != SYNCHRONIZING || preloadReady.getAsBoolean())) {
            sage.endVoice();
            doneSeconds += clip.duration();
            stage++;
            beginStage();
        } else if (clip.amplitudes().length > 0) {
            // Without samples the presence keeps its own level instead of silence.
            sage.voice(seconds);
        }
    }

    /** The current clip's sound really started: the stage clock and the voice restart from now. */
    public void sourceStarted() {
        if (cancelled || !begun || finished()) return;
        sounding = true;
        stageStart = clock.getAsLong();
        sage.restartVoice();
    }

    /** 0 activated, 1 synchronizing, 2 ready; the clip count (3) once finished. */
    public int stage() {
        return stage;
    }

    /** Elapsed share of all clips' durations, from 0 to 1. */
    public double progress() {
        if (!begun || totalSeconds <= 0.0) return finished() ? 1.0 : 0.0;
        if (finished()) return 1.0;
        double current = Math.min(elapsed(), clips.get(stage).duration());
        return Math.max(0.0, Math.min(1.0, (doneSeconds + current) / totalSeconds));
    }

    /** The current clip's caption; the last one stays once finished. */
    public String caption() {
        if (clips.isEmpty()) return "";
        return clips.get(Math.min(stage, clips.size() - 1)).caption();
    }

    public boolean finished() {
        return begun && stage >= clips.size();
    }

    /** Stops the sound and the presence's voice; a second call does nothing. */
    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        // The presence is asked first, while it still knows this playback as its voice.
        if (sage.speaking(playback)) sage.cancelVoice();
        playback.stop();
    }

    private void beginStage() {
        sounding = false;
        stageStart = clock.getAsLong();
        if (finished()) return;
        SageVoiceLibrary.Clip clip = clips.get(stage);
        // A false return leaves the stage on caption-only timing from now.
        playback.play(clip);
        sage.speak(clip, playback);
    }

    private double elapsed() {
        return Math.max(0L, clock.getAsLong() - stageStart) / 1_000_000_000.0;
    }
}
