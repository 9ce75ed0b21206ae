package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase core (not served): initializeApp(Context) under its shrunk name; it connects to nothing. */
public final class FirebaseApp {
    public static FirebaseApp a(Context context) {
        return new FirebaseApp();
    }
}
