package ir.tapsell.sdk;

import android.app.Application;

/** Stand-in for the Tapsell ad SDK (not served): initialize(Application, key); it serves no ads. */
public final class Tapsell {
    public static void initialize(Application application, String appKey) {
    }
}
