/*
 * Checks that copyDatabaseFromAssets writes main1.sqlite into the database directory only when the
 * file is absent, and that DatabaseHelper's shared instance reference-counts the handles it opens
 * for a path. The two opens here close together on the matching last closeDatabase.
 */
package helpers;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import publics.G;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void theAssetDatabaseIsCopiedOnceAndClosedWithItsLastReference() {
        new File(G.DIR_DATABASE).mkdirs();
        // true means a copy was made. The second call at 134 returns false because the file
        // exists.
        assertTrue(DatabaseHelper.copyDatabaseFromAssets("main1.sqlite", G.DIR_DATABASE));
        String path = G.DIR_DATABASE + "/main1.sqlite";

        DatabaseHelper helper = DatabaseHelper.getInstance();
        SQLiteDatabase first = helper.openOrCreateDatabase(path, null);
        // This row is the marker: if the second copy had overwritten the file, the count at 136
        // would be 0.
        first.execSQL("INSERT INTO basket (priceId, productId, count) VALUES (?, ?, ?)", new Object[]{9001, 9, 2});
        SQLiteDatabase second = helper.openOrCreateDatabase(path, null);
        helper.closeDatabase(second);
        // One open is still unmatched, so the first close leaves the database open.
        assertTrue(second.isOpen());
        helper.closeDatabase(first);
        assertFalse(first.isOpen());
        assertFalse(second.isOpen());

        // A second copy keeps the database already on disk.
        assertFalse(DatabaseHelper.copyDatabaseFromAssets("main1.sqlite", G.DIR_DATABASE));
        SQLiteDatabase again = helper.openOrCreateDatabase(path, null);
        assertEquals(1, DatabaseUtils.longForQuery(again, "SELECT count(*) FROM basket WHERE priceId = 9001", null));
        helper.closeDatabase(again);
    }
}
