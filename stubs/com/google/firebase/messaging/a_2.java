package com.google.firebase.messaging;

/** Stand-in for FirebaseMessaging (not served): getInstance() and subscribeToTopic(String) under their shrunk names; no messages arrive. */
public final class a_2 {
    public static a_2 a() {
        return new a_2();
    }

    public void a(String topic) {
    }
}
