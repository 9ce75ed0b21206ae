package ir.metrix.sdk;

import android.app.Application;

/** Stand-in for the Metrix analytics SDK (not served): initialize(Application, appId) under its shrunk name; it reports nothing. */
public final class c_2 {
    public static void a(Application application, String appId) {
    }
}
