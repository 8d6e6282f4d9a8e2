package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * The Sage's state shared by one archive stack: how far the core has appeared, the typed reply,
 * the response pulse, and the voice currently speaking through it.
 */
public final class SagePresence {
    private static final double REVEAL_SECONDS = 1.5;
    private static final double PULSE_SECONDS = 0.9;
    private static final double CHARACTERS_PER_SECOND = 60.0;

    private final long createdAt = System.nanoTime();
    private final SageVoiceEnvelope envelope = new SageVoiceEnvelope(System::nanoTime);
    @Nullable private String key;
    private String reply = "";
    private long focusedAt;
    @Nullable private SageVoiceLibrary.Clip clip;
    @Nullable private SageOpeningSequence.Playback playback;
    private long voiceToken;

    public double time() { return SageTheme.phase(); }

    /** Eases from 0 to 1 over the first 1.5 s; 1 when animation is off. */
    public double reveal() {
        if (!EncyclopediaClientConfig.animateBackground()) return 1.0;
        double progress = Math.min(1.0, since(createdAt) / REVEAL_SECONDS);
        // A cubic ease-out: quick at first, settling gently at 1.
        return 1.0 - Math.pow(1.0 - progress, 3);
    }

    /**
     * A pulse of 1 fading to 0 over 0.9 s after each new focus, plus the voice energy, capped at
     * 1; 0 when animation is off.
     */
    public double responsePulse() {
        if (!EncyclopediaClientConfig.animateBackground()) return 0.0;
        double fading = key == null ? 0.0 : Math.max(0.0, 1.0 - since(focusedAt) / PULSE_SECONDS);
        return Math.min(1.0, fading * fading + envelope.frame().energy());
    }

    /** A new key replaces the reply and starts typing it and a pulse; the same key is ignored. */
    public void focus(String key, String text) {
        if (key.equals(this.key)) return;
        this.key = key;
        reply = text == null ? "" : text;
        focusedAt = System.nanoTime();
    }

    /** Draws the reply typed so far, wrapped to width, as many lines as fit the height. */
    public void renderReply(GuiGraphics g, Font font, int x, int y, int width, int height) {
        String text = reply.substring(0, typed());
        if (text.isEmpty() || height < font.lineHeight) return;
        List<FormattedCharSequence> lines = font.split(Component.literal(text), Math.max(1, width));
        // Lines are one pixel apart; a line fits when its glyphs end inside the height.
        int step = font.lineHeight + 1;
        int fit = (height - font.lineHeight) / step + 1;
        for (int i = 0; i < Math.min(fit, lines.size()); i++) {
            g.drawString(font, lines.get(i), x, y + i * step, SageTheme.TEXT, false);
        }
    }

    /**
     * The clip's caption becomes the reply like a new focus, its envelope begins, and the playback
     * is remembered so cancelVoice can stop it.
     */
    public void speak(SageVoiceLibrary.Clip clip, SageOpeningSequence.Playback playback) {
        key = "voice:" + clip.key();
        reply = clip.caption();
        focusedAt = System.nanoTime();
        this.clip = clip;
        this.playback = playback;
        voiceToken = envelope.begin(clip.duration());
    }

    /** The sound really started now, so the same clip's envelope begins again from now. */
    public void restartVoice() {
        if (clip != null) voiceToken = envelope.begin(clip.duration());
    }

    /** Sets the envelope level to the clip's amplitude at this many seconds into the sound. */
    public void voice(double seconds) {
        if (clip != null) envelope.level(voiceToken, clip.amplitude(seconds));
    }

    public void endVoice() {
        envelope.end(voiceToken);
        clip = null;
        playback = null;
    }

    public boolean speaking(SageOpeningSequence.Playback playback) {
        return playback != null && playback == this.playback;
    }

    /** Stops the playback speaking through this presence, if any, and cancels its envelope. */
    public void cancelVoice() {
        SageOpeningSequence.Playback speaking = playback;
        clip = null;
        playback = null;
        envelope.cancel();
        if (speaking != null) speaking.stop();
    }

    /** Characters of the reply shown so far; all of them when animation is off. */
    private int typed() {
        if (!EncyclopediaClientConfig.animateBackground()) return reply.length();
        return (int) Math.min(reply.length(), since(focusedAt) * CHARACTERS_PER_SECOND);
    }

    private static double since(long nanos) {
        return Math.max(0L, System.nanoTime() - nanos) / 1_000_000_000.0;
    }
}
