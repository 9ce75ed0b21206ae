package ir.metrix.sdk;

import android.app.Application;

/** Stand-in for the Metrix analytics SDK (not served): initialize(Application, appId); it reports nothing. */
public final class Metrix {
    public static void initialize(Application application, String appId) {
    }
}
