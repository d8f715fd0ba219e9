/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served here). A plain
 * android.app.Service whose onMessageReceived/onNewToken the app overrides; nothing calls them here
 * (no messages arrive), so tests call them on a service built with Robolectric. Not bindable.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
