package helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import publics.ActivitySplashScreen;
import publics.G;
import testsupport.App;
import testsupport.Backend;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the start-up sync leaves running without a screen: the retry alarm (B2) and notifications (B3). */
@RunWith(RobolectricTestRunner.class)
public class UniversalUpdateBackgroundTest {

    @Test
    public void failedSyncSchedulesARetryWhoseAlarmSyncsAgain() throws Exception {
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE));
        Backend.server().stop();
        try {
            Robolectric.buildActivity(ActivitySplashScreen.class).setup();
            Wait.until(() -> alarms.peekNextScheduledAlarm() != null);
        } finally {
            Backend.server().start();
        }
        ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
        long delay = retry.getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue("delay " + delay, delay > 9000 && delay <= 10000);

        final String failedFrom = G.preferences.getString("LAST_UNIVERSAL_UPDATE", "");
        alarms.fireAlarm(retry);
        Wait.until(() -> !G.preferences.getString("LAST_UNIVERSAL_UPDATE", "").equals(failedFrom));
    }

    @Test
    public void syncPostsOnlyTheUnexpiredNotificationWhichOpensItsLink() throws Exception {
        App.start();

        NotificationManager manager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification sale = posted.get(0);
        assertEquals("حراج آخر هفته", sale.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(manager.getNotificationChannel(sale.getChannelId()));
        assertEquals(ActivitySplashScreen.class.getName(), shadowOf(sale.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
