// Stand-in for FirebaseInstanceId (com.google.firebase:firebase-iid). The served package only works
// on a FirebaseApp made from the project's google-services config, which this build has not, and it
// talks to Google's servers. Here it plays the push service's part that the app relies on:
// deleteInstanceId() makes a new token for this install and, as the service does, hands it later on
// the main thread to the app's messaging service (the manifest's service for MESSAGING_EVENT)
// through onNewToken.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * Always this one instance, and no FirebaseApp is needed; Firebase's own getInstance throws
     * IllegalStateException when the default FirebaseApp has not been initialized.
     */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public void deleteInstanceId() throws IOException {
        String token = UUID.randomUUID().toString();
        Application app = ActivityThread.currentApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ResolveInfo service : app.getPackageManager().queryIntentServices(event, 0)) {
                try {
                    ((FirebaseMessagingService) Class.forName(service.serviceInfo.name).newInstance()).onNewToken(token);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
