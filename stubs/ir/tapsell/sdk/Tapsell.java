package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Tapsell ad SDK (not served, and an ad service is not rebuilt): it keeps the
 * members the app calls, serves no ads and answers every request that none is available.
 */
public final class Tapsell {
    public static void initialize(Application application, String appKey) {
    }

    public static void setRewardListener(TapsellRewardListener listener) {
    }

    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options, TapsellAdRequestListener listener) {
        listener.onNoAdAvailable();
    }
}
