/*
 * Tracks whether a voice clip is playing and eases two values over real time: activity toward 1
 * while playing and 0 otherwise, and energy toward the reported amplitude or, lacking one, a
 * synthetic wobble. Every public call first advances the smoothing to the current clock. Each
 * begin() returns a token, and later level() and end() calls must match it to take effect.
 */
package com.lanbetro.tensuraencyclopedia.client;

import java.util.function.LongSupplier;

/** Smooths voice activity and energy over client time, from reported levels or a synthetic fallback. */
public final class SageVoiceEnvelope {
    private final LongSupplier clock;
    private long token;
    private long updatedAt;
    private long startedAt;
    private long endsAt;
    private boolean playing;
    private boolean hasLevel;
    private double level;
    private double activity;
    private double energy;

    public record Frame(boolean playing, double activity, double energy) {}

    public SageVoiceEnvelope(LongSupplier clock) {
        this.clock = clock;
        this.updatedAt = clock.getAsLong();
    }

    public long begin(double durationSeconds) {
        if (!Double.isFinite(durationSeconds) || durationSeconds <= 0.0 || durationSeconds > 3600.0) {
            throw new IllegalArgumentException("Voice duration must be between zero and one hour.");
        }
        advance(clock.getAsLong());
        token++;
        playing = true;
        hasLevel = false;
        level = 0.0;
        startedAt = updatedAt;
        endsAt = startedAt + (long) (durationSeconds * 1_000_000_000L);
        return token;
    }

    public void level(long playbackToken, double amplitude) {
        advance(clock.getAsLong());
        if (playbackToken != token || !playing) return;
        hasLevel = true;
        level = Double.isFinite(amplitude) ? Math.max(0.0, Math.min(1.0, amplitude)) : 0.0;
    }

    public void end(long playbackToken) {
        advance(clock.getAsLong());
        if (playbackToken == token) playing = false;
    }

    public void cancel() {
        advance(clock.getAsLong());
        // Bumping the token makes level() and end() calls from the cancelled playback ignored.
        token++;
        playing = false;
    }

    public Frame frame() {
        advance(clock.getAsLong());
        return new Frame(playing, activity, energy);
    }

    private void advance(long now) {
        // A clock that moves backward never yields negative elapsed time.
        now = Math.max(updatedAt, now);
        // When the scheduled end falls inside this step, smoothing runs up to endsAt as still
        // playing and the remainder as stopped, so a long gap between calls still fades correctly.
        if (playing && now >= endsAt) {
            smooth((endsAt - updatedAt) / 1_000_000_000.0, true, target(endsAt));
            updatedAt = endsAt;
            playing = false;
        }
        smooth((now - updatedAt) / 1_000_000_000.0, playing, playing ? target(now) : 0.0);
        updatedAt = now;
    }

    private double target(long now) {
        if (hasLevel) return level;
        double seconds = (now - startedAt) / 1_000_000_000.0;
        // Without reported levels, energy targets 0.32 plus two sine terms, staying between 0.10
        // and 0.54.
        return 0.32 + 0.13 * Math.sin(seconds * 8.3) + 0.09 * Math.sin(seconds * 17.1);
    }

    private void smooth(double seconds, boolean active, double target) {
        // Exponential easing: activity rises with a 0.10 s time constant and falls with 0.22 s,
        // while energy rises faster (0.055 s) than it decays (0.16 s). For example, 0.10 s of
        // playing from 0 lifts activity to about 0.63.
        activity = approach(activity, active ? 1.0 : 0.0, seconds, active ? 0.10 : 0.22);
        energy = approach(energy, target, seconds, target > energy ? 0.055 : 0.16);
    }

    private static double approach(double value, double target, double seconds, double timeConstant) {
        double next = target + (value - target) * Math.exp(-Math.max(0.0, seconds) / timeConstant);
        return Math.abs(next - target) < 0.00001 ? target : next;
    }
}
