/*
 * Decides when a failed search may earn a spoken reply: observe() records the query, whether it
 * matched and when its text last changed, and claim(), polled afterward, grants at most one reply
 * per settled miss.
 */
package com.lanbetro.tensuraencyclopedia.client;

import java.util.function.LongSupplier;

/** Small, local policy: a short query is silent, a settled miss speaks once per cooldown. */
public final class SageSearchVoicePolicy {
    private static final long TYPING_PAUSE = 1_500_000_000L;
    private static final long COOLDOWN = 30_000_000_000L;

    private final LongSupplier clock;
    private String query = "";
    private boolean hasResults = true;
    private boolean handled;
    private boolean hasSpoken;
    private long changedAt;
    private long spokenAt;

    public SageSearchVoicePolicy(LongSupplier clock) { this.clock = clock; }

    public void observe(String text, boolean hasResults) {
        if (!query.equals(text)) {
            query = text;
            changedAt = clock.getAsLong();
        }
        this.hasResults = hasResults;
        // A short or matching query re-arms claim(), so a later miss can be spoken again.
        if (text.strip().length() < 2 || hasResults) handled = false;
    }

    public boolean claim(boolean voiceAllowed, boolean otherVoicePlaying) {
        if (query.strip().length() < 2 || hasResults || handled) return false;
        if (!voiceAllowed) {
            handled = true;
            return false;
        }
        long now = clock.getAsLong();
        // Not yet marked handled, so a later poll can still claim this miss once the text has
        // stood unchanged for 1.5 seconds.
        if (now - changedAt < TYPING_PAUSE) return false;
        handled = true;
        // Marked handled first, so a miss blocked by another voice or by the 30-second cooldown is
        // dropped rather than retried.
        if (otherVoicePlaying || (hasSpoken && now - spokenAt < COOLDOWN)) return false;
        spokenAt = now;
        hasSpoken = true;
        return true;
    }

    public void suspend() {
        query = "";
        hasResults = true;
    }
}
