package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics (not served): getInstance and setAnalyticsCollectionEnabled; it sends nothing. */
public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
