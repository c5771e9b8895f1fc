/*
 * Tests what the start-up sync triggered by ActivitySplashScreen leaves behind: a retry alarm
 * whose delay doubles after each failure, notifications taken from the sync answer, and
 * C2DUniversal's rounds when it is re-enabled. Failures are forced by stopping Backend's server,
 * which each finally block restarts so later steps and tests can reach it. Alarms and
 * notifications are checked through Robolectric shadows. Background work is awaited with
 * Wait.until.
 */
package helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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
        // The shadow lets the test peek at scheduled alarms and fire them by hand.
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE));
        Backend.server().stop();
        ShadowAlarmManager.ScheduledAlarm retry;
        try {
            Robolectric.buildActivity(ActivitySplashScreen.class).setup();
            // The failed sync schedules its alarm off the test thread, so the test waits until one
            // exists.
            Wait.until(() -> alarms.peekNextScheduledAlarm() != null);
            retry = alarms.peekNextScheduledAlarm();
            // The delay is measured from elapsedRealtime at the time of reading, so the range
            // accepts a 10 s retry read a little after scheduling. For example, a retry scheduled
            // at 5000 to fire at 15000 and read at 5200 gives 9800.
            long delay = retry.getTriggerAtMs() - SystemClock.elapsedRealtime();
            assertTrue("delay " + delay, delay > 9000 && delay <= 10000);
            // A retry that fails too waits twice as long.
            alarms.fireAlarm(retry);
            // The fired alarm syncs again against the stopped server, fails, and schedules the
            // next retry, expected between 19 and 20 s.
            Wait.until(() -> alarms.peekNextScheduledAlarm() != null);
            retry = alarms.peekNextScheduledAlarm();
            delay = retry.getTriggerAtMs() - SystemClock.elapsedRealtime();
            assertTrue("delay " + delay, delay > 19000 && delay <= 20000);
        } finally {
            Backend.server().start();
        }

        // The value stays unchanged through the failed syncs. Firing the last retry with the
        // server back up must replace it.
        final String failedFrom = G.preferences.getString("LAST_UNIVERSAL_UPDATE", "");
        alarms.fireAlarm(retry);
        Wait.until(() -> !G.preferences.getString("LAST_UNIVERSAL_UPDATE", "").equals(failedFrom));
    }

    @Test
    public void syncPostsOnlyTheUnexpiredNotificationWhichOpensItsLink() throws Exception {
        App.start();

        NotificationManager manager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted from the sync answer.
        assertEquals(1, posted.size());
        Notification sale = posted.get(0);
        assertEquals("حراج آخر هفته", sale.extras.getString(Notification.EXTRA_TITLE));
        // The notification's channel must be registered, because on Android 8 and later a
        // notification without one is not shown.
        assertNotNull(manager.getNotificationChannel(sale.getChannelId()));
        assertEquals(ActivitySplashScreen.class.getName(), shadowOf(sale.contentIntent).getSavedIntent().getComponent().getClassName());

        // One that sends to the store opens the app's page in the Bazaar app.
        HelperNotification.showNotification(G.context, "نسخه جدید", "به روز کنید", "bazaar");
        // The test takes the first posted notification and checks its saved content intent for
        // target package and data.
        Intent store = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("com.farsitel.bazaar", store.getPackage());
        // The store link is built from the app's own package name.
        assertEquals("bazaar://details?id=" + G.context.getPackageName(), store.getDataString());
    }

    @Test
    public void thePollerAwaitsItsLastRequestAndPollsAllItsRoundsWhenEnabledAgain() throws Exception {
        // Atomic counters are written from the listener's thread and read by the Wait lambdas.
        final AtomicInteger data = new AtomicInteger(), fails = new AtomicInteger();
        C2DUniversal poller = new C2DUniversal().key("Universal").url("https://service-host.example/service/api/v1/service.php")
                .date("2017-05-08 19:05:00").repetition(1).listener(new C2DUniversal.Listener() {
                    @Override
                    public void onFail() {
                        fails.incrementAndGet();
                    }

                    @Override
                    public void onDataReceive(String json) {
                        data.incrementAndGet();
                    }
                });
        Backend.server().stop();
        try {
            poller.start();
            // With the server stopped, the test waits until exactly one failure has been reported.
            Wait.until(() -> fails.get() == 1);
        } finally {
            Backend.server().start();
        }
        // Enabled again after its rounds ran out, it polls both rounds, and both answers count.
        poller.enable();
        Wait.until(() -> data.get() == 2);
        // The failure count stays 1, so no round failed after the server came back.
        assertEquals(1, fails.get());
    }
}
