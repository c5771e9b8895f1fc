// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging; the
// push service can't be reached here and the served SDKs need androidx and Play services): a plain
// Service whose two callbacks do nothing until a subclass overrides them. Nothing delivers messages;
// a caller (e.g. a test) hands a RemoteMessage to onMessageReceived itself.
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
        // Gives null here; the SDK's service returns a binder.
        return null;
    }
}
