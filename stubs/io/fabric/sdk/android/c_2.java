package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric (not served): Fabric.with(Context, Kit...) under its shrunk name; it reports no crashes. */
public final class c_2 {
    public static c_2 a(Context context, Object... kits) {
        return new c_2();
    }
}
