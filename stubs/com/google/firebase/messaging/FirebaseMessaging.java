package com.google.firebase.messaging;

/** Stand-in for FirebaseMessaging (not served): getInstance() and subscribeToTopic(String); no messages arrive. */
public final class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public void subscribeToTopic(String topic) {
    }
}
