/*
 * Handles incoming Firebase Cloud Messaging messages: a message carrying a data payload is only
 * logged, while a notification-only message becomes a system notification that opens MainActivity
 * when tapped. onNewToken only delegates to the superclass.
 */
package publics;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.forobile.ir.alls.android.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("forobile", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("forobile", "Message data payload: " + remoteMessage.getData());

        } else {
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d("forobile", "Message Notification Body: " + remoteMessage.getNotification().getBody());
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(this.NOTIFICATION_SERVICE);
                // The notification is posted on the "forobile" channel id, with the message title
                // and body.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this, "forobile")
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(remoteMessage.getNotification().getTitle())
                                .setContentText(remoteMessage.getNotification().getBody());
                Intent resultIntent = new Intent(this, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates
                // its extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                Notification mNotification = mBuilder.build();
                // Auto-cancel removes the notification once the user taps it.
                mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The fixed id 1 makes each new notification replace the previous one rather than
                // stack.
                mNotificationManager.notify(1, mNotification);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
