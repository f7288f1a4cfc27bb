// Stand-in for FirebaseMessagingService (com.google.firebase:firebase-messaging, which is built on
// firebase-iid: see FirebaseInstanceId here). A service that the push service hands a new token
// (onNewToken) and each message (onMessageReceived); the defaults do nothing.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
