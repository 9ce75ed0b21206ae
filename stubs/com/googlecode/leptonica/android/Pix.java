package com.googlecode.leptonica.android;

/**
 * Stand-in for tess-two's Leptonica image (com.rmtheis:tess-two 9.0.0), whose native library
 * cannot load on the JVM: the members the app and the other stand-ins of this package call, on
 * pixels kept in Java. The pixels are one byte each, row by row: a grey level (0-255) at depth 8,
 * 1 for a black and 0 for a white pixel at depth 1. tools/android-resources.sh drops the AAR's
 * copies of the classes written here.
 */
public class Pix {
    final int width;
    final int height;
    final int depth;
    final byte[] data;

    public Pix(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        data = new byte[width * height];
    }

    /** The pixel data, as a copy (the library copies it out of the native image). */
    public byte[] getData() {
        return data.clone();
    }
}
