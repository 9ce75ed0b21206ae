package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase core (not served): initializeApp(Context); it connects to nothing. */
public final class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
