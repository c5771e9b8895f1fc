/*
 * Handles broadcasts that carry a DownloadManager download id. It loads the row Downloader stored
 * for that id into its fields, asks DownloadManager for the id's status, and writes the final
 * status. That status is 8 for success or 16 for anything else, written to the downloads table
 * and, when a reference table is named, to that table. A toast then shows the result with the
 * stored download name.
 */
package downloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;

import publics.G;

public class DownloaderBroadcastReceiver extends BroadcastReceiver {

    /**
     * Filled by readDataFromDatabase. If no stored row matches, they keep the values they already
     * held, and an empty table name skips the reference update.
     */
    int downloadManagerID=0;
    String downloadRefrenceTable="";
    String downloadRefrenceDatabasePathAndName="";
    String downloadRefranceTableStatusColumnName="";
    String downloadRefrenceTableIDColumnName="";
    int downloadRefranceTableID=0;
    String downloadName="";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The id is 0 when the intent has no download id extra.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);


        // Must run before the status branches, because they read the fields it fills.
        readDataFromDatabase(downloadId+"");
        if(getDownloadStatus(downloadId, context)==DownloadManager.STATUS_SUCCESSFUL){


            SQLiteDatabase downloadDatabase = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/" + Downloader.DOWNLOAD_DATABASE, null);
            // The id is compared as text, the form in which Downloader stored it ("" + refId).
            downloadDatabase.execSQL("UPDATE downloads SET downloadStatus = '"+Downloader.STATUS_SUCCESSFUL+"' WHERE downloadManagerID = '" + downloadId + "'");
            downloadDatabase.close();

            // As in Downloader, a download without a reference table ("-", or no stored row) updates
            // no reference database.
            if (!downloadRefrenceTable.equals("-") && !downloadRefrenceTable.equals("")) {
                SQLiteDatabase refrenceTableDatabase = SQLiteDatabase.openOrCreateDatabase("" + downloadRefrenceDatabasePathAndName, null);
                // Writes Downloader.STATUS_SUCCESSFUL (8) into the caller's status column for the
                // stored reference id.
                refrenceTableDatabase.execSQL("UPDATE " + downloadRefrenceTable + " SET " + downloadRefranceTableStatusColumnName + " = '"+Downloader.STATUS_SUCCESSFUL+"' WHERE " + downloadRefrenceTableIDColumnName + " = '" + downloadRefranceTableID + "'");
                refrenceTableDatabase.close();
            }

            Toast.makeText(context,context.getResources().getString(R.string.file_downloading_complete)+" "+downloadName,Toast.LENGTH_LONG).show();

        }else{


            // Any status other than successful counts as failed here, including running, paused
            // and an id DownloadManager no longer knows.
            SQLiteDatabase downloadDatabase = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/" + Downloader.DOWNLOAD_DATABASE, null);
            downloadDatabase.execSQL("UPDATE downloads SET downloadStatus = '"+Downloader.STATUS_FAILED+"' WHERE downloadManagerID = '" + downloadId + "'");
            downloadDatabase.close();

            if (!downloadRefrenceTable.equals("-") && !downloadRefrenceTable.equals("")) {
                SQLiteDatabase refrenceTableDatabase = SQLiteDatabase.openOrCreateDatabase("" + downloadRefrenceDatabasePathAndName, null);
                // Writes Downloader.STATUS_FAILED (16) into the caller's status column for the
                // stored reference id.
                refrenceTableDatabase.execSQL("UPDATE " + downloadRefrenceTable + " SET " + downloadRefranceTableStatusColumnName + " = '"+Downloader.STATUS_FAILED+"' WHERE " + downloadRefrenceTableIDColumnName + " = '" + downloadRefranceTableID + "'");
                refrenceTableDatabase.close();
            }

            Toast.makeText(context,context.getResources().getString(R.string.file_downloading_not_complete)+" "+downloadName,Toast.LENGTH_LONG).show();
        }

        Log.i("dow", "onComplete...hi333! "+intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
    }

    /**
     * An id no longer known to DownloadManager (e.g. a removed download) has no row and reads as
     * failed.
     */
    private int getDownloadStatus(long downloadId, Context c) {
        DownloadManager downloadManager = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        int colStatusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int dlStatus = cursor.moveToFirst() ? cursor.getInt(colStatusIndex) : DownloadManager.STATUS_FAILED;
        cursor.close();
        return dlStatus;
    }

    private void readDataFromDatabase(String downloadId){

        SQLiteDatabase downloadDatabase = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/" + Downloader.DOWNLOAD_DATABASE, null);
        // The id has only digits, so LIKE acts as an exact match. If several rows match, the last
        // one read sets the fields.
        Cursor refrenceDowmloadCursor = downloadDatabase.rawQuery("SELECT * FROM downloads WHERE downloadManagerID LIKE '" + downloadId + "'", null);
        while (refrenceDowmloadCursor.moveToNext()) {
            downloadManagerID = refrenceDowmloadCursor.getInt(refrenceDowmloadCursor.getColumnIndex("downloadManagerID"));
            downloadRefranceTableID = refrenceDowmloadCursor.getInt(refrenceDowmloadCursor.getColumnIndex("downloadRefranceTableID"));
            downloadRefrenceTable = refrenceDowmloadCursor.getString(refrenceDowmloadCursor.getColumnIndex("downloadRefrenceTable"));
            downloadRefrenceDatabasePathAndName = refrenceDowmloadCursor.getString(refrenceDowmloadCursor.getColumnIndex("downloadRefrenceDatabasePathAndName"));
            downloadRefranceTableStatusColumnName = refrenceDowmloadCursor.getString(refrenceDowmloadCursor.getColumnIndex("downloadRefranceTableStatusColumnName"));
            downloadRefrenceTableIDColumnName = refrenceDowmloadCursor.getString(refrenceDowmloadCursor.getColumnIndex("downloadRefrenceTableIDColumnName"));
            downloadName = refrenceDowmloadCursor.getString(refrenceDowmloadCursor.getColumnIndex("downloadName"));
        }
        refrenceDowmloadCursor.close();
        downloadDatabase.close();
    }


}
