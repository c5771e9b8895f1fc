/*
 * Feeds two messages straight to the messaging service and checks the notification manager's
 * shadow. A message with only a data map must post nothing. A message with a title and body must
 * post notification 1, and that notification must carry the title and body, use a registered
 * channel and open the main screen when tapped.
 */
package publics;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void notificationMessageIsPostedAndDataOnlyIsNot() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager posted = shadowOf(manager);

        // Data map only, with no title or body; the count of posted notifications must stay zero.
        service.onMessageReceived(new RemoteMessage("shop", Collections.singletonMap("order", "700001"), null, null));
        assertEquals(0, posted.size());
        service.onMessageReceived(new RemoteMessage("shop", null, "سفارش ارسال شد", "سفارش شما تحویل پست شد"));
        // The posted notification is expected under id 1.
        Notification notification = posted.getNotification(1);
        assertEquals("سفارش ارسال شد", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("سفارش شما تحویل پست شد", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel the notification names must be registered with the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
