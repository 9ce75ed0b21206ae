package com.googlecode.leptonica.android;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Stand-in for tess-two's Leptonica ReadFile (native code that cannot load on the JVM): reading
 * an ARGB_8888 bitmap into an 8 bpp grey image, each pixel (r + g + b) / 3, as the library does.
 */
public class ReadFile {
    private static final String LOG_TAG = ReadFile.class.getSimpleName();

    public static Pix readBitmap(Bitmap bmp) {
        if (bmp == null) {
            Log.e(LOG_TAG, "Bitmap must be non-null");
            return null;
        }
        if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
            Log.e(LOG_TAG, "Bitmap config must be ARGB_8888");
            return null;
        }
        Pix pix = new Pix(bmp.getWidth(), bmp.getHeight(), 8);
        int[] colors = new int[pix.width * pix.height];
        bmp.getPixels(colors, 0, pix.width, 0, 0, pix.width, pix.height);
        for (int i = 0; i < colors.length; i++) {
            int c = colors[i];
            pix.data[i] = (byte) ((((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF)) / 3);
        }
        return pix;
    }
}
