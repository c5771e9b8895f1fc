/*
 * Tests that a Downloader queues a file with the platform DownloadManager, records it in its own
 * downloads database, and copies each status change into a row of another database that the caller
 * names. The test builds a caller table with one row (fileId 7), starts a download that refers to
 * that row, and reads the manager's id from preferences. It then drives the shadowed request and
 * sends ACTION_DOWNLOAD_COMPLETE broadcasts, and after each step statuses() compares both
 * databases. The numbers asserted are DownloadManager's STATUS_RUNNING (2), STATUS_SUCCESSFUL (8)
 * and STATUS_FAILED (16).
 */
package downloader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import publics.G;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * Builds "rows|status|link|callerStatus": the number of downloads rows, the first row's
     * downloadStatus and downloadLink, then fileStatus of fileId 7 in the caller database. For
     * example, "1|8|link|8" means there is exactly one download row and both databases hold 8.
     * Both cursors are read at row 0, so an empty table makes getInt throw.
     */
    private static String statuses(String callerDb) {
        SQLiteDatabase downloads = SQLiteDatabase.openDatabase(G.DIR_DATABASE + "/" + Downloader.DOWNLOAD_DATABASE, null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = downloads.rawQuery("SELECT downloadStatus, downloadLink FROM downloads", null);
        row.moveToFirst();
        String result = row.getCount() + "|" + row.getInt(0) + "|" + row.getString(1);
        row.close();
        downloads.close();
        SQLiteDatabase caller = SQLiteDatabase.openDatabase(callerDb, null, SQLiteDatabase.OPEN_READONLY);
        row = caller.rawQuery("SELECT fileStatus FROM files WHERE fileId = ?", new String[]{"7"});
        row.moveToFirst();
        result += "|" + row.getInt(0);
        row.close();
        caller.close();
        return result;
    }

    @Test
    public void downloadIsQueuedAndRecordedAndItsCompletionMarksItDone() throws Exception {
        // openOrCreateDatabase needs the directory to exist, and a fresh test run may not have it
        // yet.
        new File(G.DIR_DATABASE).mkdirs();
        String callerDb = G.DIR_DATABASE + "/manuals.sqlite";
        SQLiteDatabase caller = SQLiteDatabase.openOrCreateDatabase(callerDb, null);
        caller.execSQL("CREATE TABLE files (fileId INTEGER, fileStatus INTEGER)");
        caller.execSQL("INSERT INTO files VALUES (?, ?)", new Object[]{7, 0});
        caller.close();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The flag is a one-element array so the anonymous listener can set it while the reference
        // stays final.
        final boolean[] finished = new boolean[1];
        String link = "https://shop.example/upload/products/12-manual.pdf";
        new Downloader(activity, link, "Download")
                .setNotificationTitle("راهنمای ماهیتابه")
                .setRefrenceElements(callerDb, "files", "fileStatus", "fileId", "7")
                .setDownloadCompleteListener(new Downloader.DownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        finished[0] = true;
                    }
                })
                .startDownload();
        // The id is stored as a string once the request is queued, so the test waits for the key
        // and then parses it with Long.parseLong.
        Wait.until(() -> G.preferences.contains("downloadManagerID"));
        long id = Long.parseLong(G.preferences.getString("downloadManagerID", ""));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals(link, request.getUri().toString());
        // After the manager reports success the listener fires, yet statuses still reads 2 in both
        // databases. Only the completion broadcast below writes the final status.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Wait.until(() -> finished[0]);
        assertEquals("1|2|" + link + "|2", statuses(callerDb));

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper runs the registered receiver before the databases are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1|8|" + link + "|8", statuses(callerDb));

        // Removed from the manager (cancelled) before its broadcast, it is marked failed.
        manager.remove(id);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1|16|" + link + "|16", statuses(callerDb));

        // One stored without a reference table ("-") has its own row marked alone.
        SQLiteDatabase downloads = SQLiteDatabase.openDatabase(G.DIR_DATABASE + "/" + Downloader.DOWNLOAD_DATABASE, null, SQLiteDatabase.OPEN_READWRITE);
        // Every reference column holds "-" and downloadStatus starts at 2. id + 1 was never queued
        // with the manager, so, like the removed download, it ends at 16.
        downloads.execSQL("INSERT INTO downloads (downloadManagerID, downloadRefrenceDatabasePathAndName, downloadRefrenceTable, downloadRefranceTableStatusColumnName, downloadRefrenceTableIDColumnName, downloadRefranceTableID, downloadStatus) VALUES (?, '-', '-', '-', '-', 0, 2)", new Object[]{"" + (id + 1)});
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, DatabaseUtils.longForQuery(downloads, "SELECT downloadStatus FROM downloads WHERE downloadManagerID = ?", new String[]{"" + (id + 1)}));
        downloads.close();
    }
}
