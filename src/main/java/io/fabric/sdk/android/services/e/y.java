/*
 * Passes its four constructor arguments unchanged to the a_2 constructor, adding c_2.PUT as the
 * fifth.
 */
package io.fabric.sdk.android.services.e;

import io.fabric.sdk.android.h;
import io.fabric.sdk.android.services.c.c_2;
import io.fabric.sdk.android.services.c.e;

public class y extends a_2 {
    public y(h kit, String protocolAndHostOverride, String url, e requestFactory) {
        super(kit, protocolAndHostOverride, url, requestFactory, c_2.PUT);
    }
}
