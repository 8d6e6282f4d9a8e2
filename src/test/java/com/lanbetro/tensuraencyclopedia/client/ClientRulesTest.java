/*
 * Checks three helpers without a running client: scroll state for the entry list, fitting an icon
 * into a square, and reading image size from a PNG header. Each input is built in place, so every
 * expected number can be traced by hand.
 */
package com.lanbetro.tensuraencyclopedia.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class ClientRulesTest {
    @Test
    void listScrollClampsAndHitsRows() {
        EntryListScroll scroll = new EntryListScroll();
        scroll.configure(10, 110);
        assertEquals(108, scroll.viewportHeight());
        assertEquals(160, scroll.maxOffset());
        // The wheel cannot push past the top, and the NaN step does not stop the later -100 step
        // from landing on the maximum of 160.
        scroll.wheel(5);
        assertEquals(0, scroll.target());
        scroll.wheel(Double.NaN);
        scroll.wheel(-100);
        assertEquals(160, scroll.target());
        scroll.advance(1);
        scroll.advance(200_000_001L);
        assertEquals(160, scroll.offset());
        // Six rows shrink the maximum to 52, which pulls both offset and target down; going back
        // to ten rows keeps 52 rather than jumping.
        scroll.configure(6, 110);
        assertEquals(52, scroll.offset());
        assertEquals(52, scroll.target());
        scroll.configure(10, 110);
        assertEquals(52, scroll.offset());
        scroll.configure(3, 60);
        assertEquals(26, scroll.rowPitch());

        scroll.configure(2, 110);
        scroll.reset();
        assertEquals(0, scroll.indexAt(0));
        // At 24.9 the point is in row 0, at 25.5 it is in the gap between rows, at 27 it is in row
        // 1, and at 60 it is past the last of two rows.
        assertEquals(0, scroll.indexAt(24.9));
        assertEquals(-1, scroll.indexAt(25.5));
        assertEquals(1, scroll.indexAt(27));
        assertEquals(-1, scroll.indexAt(60));
        assertEquals(-1, scroll.indexAt(-1));
        assertEquals(-1, scroll.indexAt(108));
    }

    /**
     * Builds a 24-byte big-endian header: an 8-byte signature, chunk length 13, chunk type, then
     * width and height.
     */
    static ByteArrayInputStream png(long signature, int width, int height) {
        return new ByteArrayInputStream(ByteBuffer.allocate(24).putLong(signature).putInt(13).putInt(0x49484452)
                .putInt(width).putInt(height).array());
    }

    @Test
    void iconFitAndPngHeaderRejectBadInput() throws IOException {
        // A 32x16 image in a 16 box scales to 16x8 and centers at y = (16 - 8) / 2 = 4; a 1000x1
        // image keeps a height of 1 at y = 7.
        assertEquals(new IconGeometry.Bounds(0, 4, 16, 8), IconGeometry.fit(32, 16, 16));
        assertEquals(new IconGeometry.Bounds(0, 7, 16, 1), IconGeometry.fit(1000, 1, 16));
        assertThrows(IllegalArgumentException.class, () -> IconGeometry.fit(0, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> IconGeometry.fit(1, -1, 1));
        assertThrows(IllegalArgumentException.class, () -> IconGeometry.fit(1, 1, 0));
        long signature = 0x89504E470D0A1A0AL;
        assertEquals(new PngDimensions(16, 32), PngDimensions.read(png(signature, 16, 32)));
        assertThrows(IOException.class, () -> PngDimensions.read(png(signature, 0, 5)));
        assertThrows(IOException.class, () -> PngDimensions.read(png(signature, 5, -1)));
        assertThrows(IOException.class, () -> PngDimensions.read(png(signature + 1, 5, 5)));
        // Cutting the stream to 18 bytes breaks off the width, so read must fail.
        assertThrows(IOException.class, () -> PngDimensions.read(new ByteArrayInputStream(png(signature, 1, 1).readNBytes(18))));
    }
}
