/*
 * Reads only the image width and height from the start of a PNG stream. It rejects streams whose
 * header bytes differ from the expected ones, or whose sizes are not positive. The stream is left
 * positioned after the height.
 */
package com.lanbetro.tensuraencyclopedia.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads PNG dimensions from the mandatory IHDR chunk. */
public record PngDimensions(int width, int height) {
    public static PngDimensions read(InputStream source) throws IOException {
        DataInputStream input = new DataInputStream(source);
        if (input.readLong() != 0x89504E470D0A1A0AL
                || input.readInt() != 13
                || input.readInt() != 0x49484452) {
            throw new IOException("Expected a PNG IHDR header");
        }
        int width = input.readInt();
        int height = input.readInt();
        if (width <= 0 || height <= 0) {
            throw new IOException("Invalid PNG dimensions");
        }
        return new PngDimensions(width, height);
    }
}
