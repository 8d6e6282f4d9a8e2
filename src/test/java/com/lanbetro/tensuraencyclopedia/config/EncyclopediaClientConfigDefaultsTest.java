package com.lanbetro.tensuraencyclopedia.config;

import static com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EncyclopediaClientConfigDefaultsTest {
    @Test
    void accessorsFallBackToDefineDefaultsBeforeLoad() {
        assertEquals(SIDEBAR_SLOT.getDefault(), sidebarSlot());
        assertEquals(CONFLICT_BEHAVIOR.getDefault(), conflictBehavior());
        assertEquals(ANIMATE_BACKGROUND.getDefault(), animateBackground());
        assertEquals(FIRST_OPEN_INTRO.getDefault(), firstOpenIntro());
        assertEquals(VOICE_ENABLED.getDefault(), voiceEnabled());
        assertEquals(VOICE_VOLUME.getDefault(), voiceVolume());
    }
}
