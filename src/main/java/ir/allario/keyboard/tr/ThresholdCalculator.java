package ir.allario.keyboard.tr;

/**
 * The grey level that splits an image's pixels into dark and light (Otsu's method): of the
 * thresholds 0-254, the one whose two classes (levels up to it, levels above it) lie furthest
 * apart, weighted by their sizes. Binarization passes it the grey pixels of the cropped image.
 */
public class ThresholdCalculator {
    public int calculate(byte[] pixels) {
        long[] histogram = new long[256];
        long sum = 0;
        for (byte pixel : pixels) {
            histogram[pixel & 0xFF]++;
            sum += pixel & 0xFF;
        }
        long dark = 0, darkSum = 0;
        double best = -1;
        int threshold = 0;
        for (int level = 0; level < 255; level++) {
            dark += histogram[level];
            darkSum += level * histogram[level];
            long light = pixels.length - dark;
            if (dark == 0 || light == 0) continue;
            double difference = (double) darkSum / dark - (double) (sum - darkSum) / light;
            double between = (double) dark * light * difference * difference;
            if (between > best) {
                best = between;
                threshold = level;
            }
        }
        return threshold;
    }
}
