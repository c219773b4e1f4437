// Stand-in for Firebase Cloud Messaging's service (the push host). The real AAR brings androidx
// resources that clash with the support library's here; see README "stubs/".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push host hands the device's token to onNewToken, and delivers each data message to
 * onMessageReceived of the registered service.
 */
public class FirebaseMessagingService extends Service {

    /**
     * This stub never calls this or onMessageReceived, unlike Firebase's service, which calls them
     * as tokens and messages arrive.
     */
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
