package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric (not served): Fabric.with(Context, Kit...); it reports no crashes. */
public final class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
