/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: Google's push servers can't be
 * reached from here. A plain Service whose hooks the app overrides; a test or the host hands a
 * RemoteMessage to onMessageReceived and a token to onNewToken.
 */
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
