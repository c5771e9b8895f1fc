/*
 * Runs the splash screen twice under Robolectric against the shared Backend server. The first
 * start must open MainActivity, leave rows in three tables of the database at
 * G.DIR_DATABASE/main1.sqlite and store the slide list as JSON. The second start happens with the
 * server stopped and must show the disconnect banner and its retry button. A click on retry, with
 * the server started again, must open MainActivity and send the update time stored by the first
 * run. Wait.until pumps the main looper between checks so the splash's background work can finish.
 */
package publics;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Backend;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCopiesTheDatabaseSyncsAndOpensHome() throws Exception {
        // The first call starts the server, so it must come before the splash sends its first
        // request.
        Backend.server();
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda stores it in the
        // array slot; a second read after the wait would give null.
        Wait.until(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        System.out.println("Screen reached: " + next[0].getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        // Opened read-only after home was reached, so the splash's own writes are finished.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(G.DIR_DATABASE + "/main1.sqlite", null, SQLiteDatabase.OPEN_READONLY);
        for (String table : new String[]{"content", "productCategories", "cotactus"}) {
            Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
            c.moveToFirst();
            assertTrue(table, c.getInt(0) > 0);
            c.close();
        }
        db.close();
        // The empty default fails this check if the splash never stored the slides.
        assertTrue(G.preferences.getString("slides_st_json", "").startsWith("["));

        // Server down: the next start shows the banner and its retry; the retry, server back, syncs
        // from the stored updateTime and opens home.
        String updateTime = G.preferences.getString("LAST_UNIVERSAL_UPDATE", "");
        // The first sync must have replaced this value, so the last assertion shows that the retry
        // sent what that sync stored.
        assertNotEquals("2018-05-01 19:05:00", updateTime);
        Backend.server().stop();
        ActivitySplashScreen again = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // The finally block restarts the server even if the wait times out, because every test in
        // the JVM shares this one server.
        try {
            Wait.until(() -> again.findViewById(R.id.btnSplashCheckNet).isShown());
            // A view can report isShown before it is laid out; a height above zero shows the
            // button really has space on screen.
            assertTrue(again.findViewById(R.id.btnSplashCheckNet).getHeight() > 0);
        } finally {
            Backend.server().start();
        }
        assertEquals(again.getString(R.string.internet_not_connected),
                ((TextView) again.findViewById(R.id.txtSplashBordDisConnect)).getText().toString());
        again.findViewById(R.id.btnSplashCheckNet).performClick();
        // The retry runs on the second activity, so its own shadow is asked for the next started
        // screen.
        Wait.until(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The date field the server received for MainUniversal must equal the time stored after
        // the first run.
        assertEquals(updateTime, Backend.server().lastForm("MainUniversal").get("date"));
    }
}
