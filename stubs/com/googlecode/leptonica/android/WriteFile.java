package com.googlecode.leptonica.android;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for tess-two's Leptonica WriteFile (native code that cannot load on the JVM): an image
 * written into a new ARGB_8888 bitmap, a 1 bpp one black on white, an 8 bpp one in grey.
 */
public class WriteFile {
    public static Bitmap writeBitmap(Pix pixs) {
        if (pixs == null) throw new IllegalArgumentException("Source pix must be non-null");
        int[] colors = new int[pixs.width * pixs.height];
        for (int i = 0; i < colors.length; i++) {
            int v = pixs.data[i] & 0xFF;
            colors[i] = pixs.depth == 1 ? (v == 1 ? Color.BLACK : Color.WHITE) : Color.rgb(v, v, v);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixs.width, pixs.height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, pixs.width, 0, 0, pixs.width, pixs.height);
        return bitmap;
    }
}
