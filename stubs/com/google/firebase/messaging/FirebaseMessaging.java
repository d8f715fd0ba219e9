/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served here, it needs Play
 * services). subscribeToTopic/unsubscribeFromTopic accept any topic and return an already successful
 * Task; nothing is subscribed and no message will arrive.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.forResult(null);
    }
}
