package com.googlecode.leptonica.android;

/**
 * Stand-in for tess-two's Leptonica GrayQuant (native code that cannot load on the JVM):
 * thresholding a grey image to black and white as Leptonica's pixThresholdToBinary does.
 */
public class GrayQuant {
    /** A 1 bpp image: black (1) where the grey level is below thresh, white (0) elsewhere. */
    public static Pix pixThresholdToBinary(Pix pixs, int thresh) {
        if (pixs == null) throw new IllegalArgumentException("Source pix must be non-null");
        if (pixs.depth != 8) throw new IllegalArgumentException("Source pix depth must be 4 or 8 bpp");
        if (thresh > 256) throw new IllegalArgumentException("8 bpp thresh not in {0-256}");
        Pix pixd = new Pix(pixs.width, pixs.height, 1);
        for (int i = 0; i < pixs.data.length; i++) pixd.data[i] = (byte) ((pixs.data[i] & 0xFF) < thresh ? 1 : 0);
        return pixd;
    }
}
