/*
 * Builds one client config spec with three groups (menu, appearance and voice) and exposes each
 * value through a static accessor. The spec and all its values are created together in the static
 * initializer. Every accessor catches IllegalStateException from get() and returns a default
 * instead. NeoForge throws that exception when a value is read before its config has loaded, so
 * callers can ask for settings at any time.
 */
package com.lanbetro.tensuraencyclopedia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class EncyclopediaClientConfig
{
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ANIMATE_BACKGROUND;
    public static final ModConfigSpec.BooleanValue FIRST_OPEN_INTRO;
    public static final ModConfigSpec.BooleanValue VOICE_ENABLED;
    public static final ModConfigSpec.DoubleValue VOICE_VOLUME;

    public static final ModConfigSpec.EnumValue<SidebarSlot> SIDEBAR_SLOT;
    public static final ModConfigSpec.EnumValue<ConflictBehavior> CONFLICT_BEHAVIOR;

    /**
     * Each push is matched by a pop before the next group opens, so every key lands under menu,
     * appearance or voice. build() runs last, after every value has been defined.
     */
    static
    {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("menu");
        SIDEBAR_SLOT = builder
                .comment(
                        "Preferred Tensura right-sidebar slot for the Encyclopedia.",
                        "Slot 1 belongs to Tensura and is never replaced.",
                        "Allowed values: SLOT_2, SLOT_3, SLOT_4, DISABLED.",
                        "Default: SLOT_4"
                )
                .defineEnum("sidebar_slot", SidebarSlot.SLOT_4);
        CONFLICT_BEHAVIOR = builder
                .comment(
                        "Behavior when another addon occupies the preferred slot.",
                        "NEXT_AVAILABLE tries the remaining allowed slots.",
                        "HIDE leaves the Encyclopedia available through its keybind.",
                        "Default: NEXT_AVAILABLE"
                )
                .defineEnum("conflict_behavior", ConflictBehavior.NEXT_AVAILABLE);
        builder.pop();

        builder.push("appearance");
        ANIMATE_BACKGROUND = builder
                .comment(
                        "Animate the Sage core, inclined rings, cosmic field, portal links and response pulses.",
                        "Disable for a fully stationary interface."
                )
                .define("animate_background", true);
        builder.pop();

        builder.push("voice");
        FIRST_OPEN_INTRO = builder
                .comment(
                        "Show the activation sequence when the player first opens the Encyclopedia in a world.",
                        "Completion is saved per player in each local world across restarts. Joining a world never opens the interface automatically.",
                        "Remote servers are tracked locally per player and server address. Skip and Close count as seen."
                )
                .define("first_open_intro", true);
        VOICE_ENABLED = builder
                .comment(
                        "Master switch for ALL Encyclopedia Sage voice lines, including opening and search replies.",
                        "Disabling stops current Encyclopedia voice playback. Captions, loading and browsing remain available.",
                        "No-results replies wait 1.5 seconds after typing, share a 30-second cooldown, and play once per failed search episode."
                )
                .define("enabled", true);
        // The spec limits the volume to the range 0.0 to 1.0. Its default of 0.85 is repeated as
        // the fallback in voiceVolume().
        VOICE_VOLUME = builder
                .comment("Sage voice volume, multiplied by Minecraft's Master volume.")
                .defineInRange("volume", 0.85D, 0.0D, 1.0D);
        builder.pop();

        SPEC = builder.build();
    }

    private EncyclopediaClientConfig()
    {
    }

    /**
     * Returns the configured slot. Falls back to SLOT_4, the spec default, when the value is null
     * or when get() throws IllegalStateException.
     */
    public static SidebarSlot sidebarSlot()
    {
        try
        {
            SidebarSlot value = SIDEBAR_SLOT.get();
            return value == null ? SidebarSlot.SLOT_4 : value;
        }
        catch (IllegalStateException ignored)
        {
            return SidebarSlot.SLOT_4;
        }
    }

    /**
     * Same pattern as sidebarSlot(), falling back to NEXT_AVAILABLE, the spec default.
     */
    public static ConflictBehavior conflictBehavior()
    {
        try
        {
            ConflictBehavior value = CONFLICT_BEHAVIOR.get();
            return value == null ? ConflictBehavior.NEXT_AVAILABLE : value;
        }
        catch (IllegalStateException ignored)
        {
            return ConflictBehavior.NEXT_AVAILABLE;
        }
    }

    /**
     * The fallbacks in this and the following accessors repeat the defaults passed to define(). A
     * changed default must be changed in both places to behave the same before and after loading.
     */
    public static boolean animateBackground()
    {
        try
        {
            return ANIMATE_BACKGROUND.get();
        }
        catch (IllegalStateException ignored)
        {
            return true;
        }
    }

    public static boolean firstOpenIntro()
    {
        try
        {
            return FIRST_OPEN_INTRO.get();
        }
        catch (IllegalStateException ignored)
        {
            return true;
        }
    }

    public static boolean voiceEnabled()
    {
        try
        {
            return VOICE_ENABLED.get();
        }
        catch (IllegalStateException ignored)
        {
            return true;
        }
    }

    public static double voiceVolume()
    {
        try
        {
            return VOICE_VOLUME.get();
        }
        catch (IllegalStateException ignored)
        {
            return 0.85D;
        }
    }
}
