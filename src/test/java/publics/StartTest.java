package publics;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Backend;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCopiesTheDatabaseSyncsAndOpensHome() throws Exception {
        Backend.server();
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        final Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        System.out.println("Screen reached: " + next[0].getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(G.DIR_DATABASE + "/main1.sqlite", null, SQLiteDatabase.OPEN_READONLY);
        for (String table : new String[]{"content", "productCategories", "cotactus"}) {
            Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
            c.moveToFirst();
            assertTrue(table, c.getInt(0) > 0);
            c.close();
        }
        db.close();
        assertTrue(G.preferences.getString("slides_st_json", "").startsWith("["));
    }
}
