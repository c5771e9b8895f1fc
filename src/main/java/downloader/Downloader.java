/*
 * Starts a file download through Android's DownloadManager on an AsyncTask worker and follows it
 * to the end. Callers set options through chained setters and then call startDownload().
 * onPreExecute fills in a missing file name from the URL. doInBackground enqueues the request,
 * records it in a "downloads" SQLite table, can mark a row in a caller-named reference table as
 * downloading, and polls the download while reporting progress, success or failure to the
 * listeners. onPostExecute then signals completion, static helpers cancel downloads, and
 * DownloaderBroadcastReceiver writes the final statuses.
 */
package downloader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import publics.G;

public class Downloader extends AsyncTask {

    /**
     * When true, the system notification shows progress during the download. Otherwise it appears
     * only when the download completes.
     */
    private boolean SHOW_NOTIFICATION_PROGRESS=false;
    private Activity activity;
    private String fileName;
    private String downloadPath;
    private String url;
    private String notificationTitle="";
    private String notificationDescription="";
    private DownloadCompleteListener downloadCompleteListener;
    private DownloadProgressListener downloadProgressListener;
    private DownloadFailListener downloadFailListener;
    private DownloadSucceddfulListener downloadSucceddfulListener;
    private String requestType;
    public static final String DOWNLOAD_DATABASE = "downloads.sqlite";
    /**
     * These describe a row in another database whose status column tracks this download. Left as
     * "", no reference table is touched, though the values still go into the downloads row.
     */
    String refrenceDatabasePathAndName = "";
    String refrenceTable = "";
    String refranceTableStatusColumnName = "";
    String refrenceTableIDColumnName = "";
    String refranceTableID = "";


    public interface DownloadProgressListener{
        public void onDownloadProgressListener(int progressPercent);
    }

    public interface DownloadCompleteListener{//فقط خاتمه پیدا کردن مد نظر است و لزوما موفقیت آمیز نیست
        public void onDownloadComplete();
    }
    public interface DownloadFailListener{
        public void onDownloadFail();
    }
    public interface DownloadSucceddfulListener{
        public void onDownloadSucceddful();
    }

    /**
     * downloadPath is the public directory type later passed to setDestinationInExternalPublicDir,
     * not a full file path.
     */
    public Downloader(Activity activity, String url, String downloadPath){
        this.activity=activity;
        this.downloadPath=downloadPath;
        this.url=url;
    }

    public Downloader showNotificationProgress(){
        SHOW_NOTIFICATION_PROGRESS=true;
        return this;
    }
    public Downloader setDownloadFileName(String fileName){
        this.fileName=fileName;
        return this;
    }
    public Downloader setNotificationTitle(String title){
        this.notificationTitle=title;
        return this;
    }

    public Downloader setRefrenceElements(String refrenceDatabasePathAndName, String refrenceTable, String refranceTableStatusColumnName, String refrenceTableIDColumnName, String refranceTableID){
        this.refrenceDatabasePathAndName=refrenceDatabasePathAndName;
        this.refrenceTable=refrenceTable;
        this.refranceTableStatusColumnName=refranceTableStatusColumnName;
        this.refrenceTableIDColumnName=refrenceTableIDColumnName;
        this.refranceTableID=refranceTableID;
        return this;
    }

    public Downloader setNotificationDescription(String notificationDescription){
        this.notificationDescription=notificationDescription;
        return this;
    }
    public Downloader setDownloadProgressListener(DownloadProgressListener downloadProgressListener){
        this.downloadProgressListener=downloadProgressListener;
        return this;
    }
    public Downloader setDownloadCompleteListener(DownloadCompleteListener downloadCompleteListener){
        this.downloadCompleteListener=downloadCompleteListener;
        return this;
    }

    public Downloader setDownloadFailListener(DownloadFailListener downloadFailListener){
        this.downloadFailListener=downloadFailListener;
        return this;
    }
    public Downloader setDownloadSucceddfulListener(DownloadSucceddfulListener downloadSucceddfulListener){
        this.downloadSucceddfulListener=downloadSucceddfulListener;
        return this;
    }

    public Downloader setRequestType(String requestType){
        this.requestType=requestType;
        return this;
    }

    /**
     * AsyncTask.execute may run only once per instance, so each Downloader serves a single
     * download. A second call throws IllegalStateException.
     */
    public void startDownload(){
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // For example, ".../docs/report.pdf" gives "report.pdf" when no name was set.
        if(fileName==null){
            fileName=getFileNameAndDestinationFromUrl(url);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        downloadFile();
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the UI thread once downloadFile returns, whether it ended in success, failure,
        // pending timeout or an exception.
        super.onPostExecute(o);
        if(downloadCompleteListener!=null) {
            downloadCompleteListener.onDownloadComplete();
        }
    }

    private void downloadFile(){
        try {
            Uri url=Uri.parse(this.url);
            final DownloadManager.Request request = new DownloadManager.Request(url);
            request.setDescription(notificationTitle);
            request.setTitle(notificationDescription);


            // A null or empty type leaves the MIME type for DownloadManager to decide.
            if (requestType!=null&& !requestType.equals("")) {
                request.setMimeType(requestType);
            }

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);

            // Media scanning and notification visibility are set only on API 11 and newer. Older
            // versions skip both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                if (SHOW_NOTIFICATION_PROGRESS) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                } else {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                }
            }
            request.setDestinationInExternalPublicDir(downloadPath, fileName);

            // get download service and enqueue file
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // refId identifies this download in every later DownloadManager call, in the
            // preferences and in the downloads table.
            long refId=manager.enqueue(request);
            // Each new download overwrites this key, which is the one cancelLastDownload reads.
            G.preferences.edit().putString("downloadManagerID",""+refId).apply();
            SQLiteDatabase downloadDatabase = openOrCreateDownloadDatabase();
            // Earlier rows for the same reference table and id are deleted first, so each
            // reference entry keeps one row. The new row gets status '2' (STATUS_DOWNLODING) and
            // the literal size text 'MB'.
            downloadDatabase.execSQL("DELETE FROM downloads WHERE downloadRefrenceTable LIKE ? AND downloadRefranceTableID LIKE ?", new Object[]{refrenceTable, refranceTableID});
            downloadDatabase.execSQL("INSERT or replace INTO downloads (downloadManagerID, downloadRefrenceDatabasePathAndName, downloadRefrenceTable, downloadRefranceTableStatusColumnName, downloadRefrenceTableIDColumnName, downloadRefranceTableID, downloadStatus,downloadName, downloadDescription, downloadSize, downloadLink, downloadSavePath, downloadSaveName) VALUES(?,?,?,?,?,?,'2',?,?,'MB',?,?,?)", new Object[]{"" + refId, refrenceDatabasePathAndName, refrenceTable, refranceTableStatusColumnName, refrenceTableIDColumnName, refranceTableID, notificationTitle, notificationDescription, this.url, downloadPath, fileName});
            downloadDatabase.close();

            // "-" or no reference table means no reference database is updated.
            if (!refrenceTable.equals("-") && !refrenceTable.equals("")) {
                SQLiteDatabase refrenceTableDatabase = SQLiteDatabase.openOrCreateDatabase("" + refrenceDatabasePathAndName, null);
                // Marks the referenced row with status '2' while the download runs. Only the id
                // value is a bound argument.
                refrenceTableDatabase.execSQL("UPDATE " + refrenceTable + " SET " + refranceTableStatusColumnName + " = '2' WHERE " + refrenceTableIDColumnName + " = ?", new Object[]{refranceTableID});
                refrenceTableDatabase.close();
            }

            //listening to download progress
            boolean isRunning = true;
            // The poll interval starts at 100 ms. The 5000 ms budget is spent only while the
            // download stays pending.
            int timeDelay=100;
            int timeout=5000;
            // STATUS_RUNNING is only logged until any other status has been seen
            boolean otherStatusSeen=false;
            while (isRunning) {
                try {Thread.sleep(timeDelay);} catch (InterruptedException e) {e.printStackTrace();}

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(refId);

                final Cursor cursor = manager.query(q);
                cursor.moveToFirst();
                final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // For example, 512 of 2048 bytes gives (512 * 100) / 2048 = 25 percent.
                final int progressPercent = (int) ((bytes_downloaded * 100f) / bytes_total);

                // The progress listener is posted to the UI thread. The success and failure
                // listeners in the switch below run directly on this worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadProgressListener != null) {
                            downloadProgressListener.onDownloadProgressListener(progressPercent);
                        }
                    }
                });

                switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        isRunning = false;
                        otherStatusSeen=true;
                        if(downloadSucceddfulListener!=null){
                            downloadSucceddfulListener.onDownloadSucceddful();
                        }
                        Log.i("dow", "STATUS_SUCCESSFUL");
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        isRunning = false;
                        otherStatusSeen=true;
                        if(downloadFailListener!=null){
                            downloadFailListener.onDownloadFail();
                        }
                        Log.i("dow", "STATUS_FAILED");
                        break;
                    }
                    case DownloadManager.STATUS_PAUSED:{
                        isRunning=true;
                        // A paused download is polled once a second. The next RUNNING status sets
                        // the interval back to 100 ms.
                        timeDelay=1000;
                        otherStatusSeen=true;
                        Log.i("dow", "STATUS_PAUSED");
                        Log.i("dow", "PAUSED: " + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                        break;
                    }
                    case DownloadManager.STATUS_PENDING:{
                        isRunning=true;
                        otherStatusSeen=true;
                        // Each pending poll spends the current delay from the budget. At 100 ms
                        // that is 50 polls, about 5 s, but after a pause at 1000 ms only 5 polls.
                        // When the budget runs out, failure is reported, the loop stops and the
                        // download is removed from DownloadManager.
                        timeout-=timeDelay;
                        Log.i("dow", "STATUS_PENDING: "+timeout);
                        if(timeout<=0){
                            if(downloadFailListener!=null){
                                downloadFailListener.onDownloadFail();
                            }
                            timeout=5000;
                            timeDelay=100;
                            isRunning=false;
                            manager.remove(refId);
                        }
                        break;
                    }
                    case DownloadManager.STATUS_RUNNING:{
                        isRunning=true;
                        timeDelay=100;
                        if(!otherStatusSeen){
                            Log.i("dow", "STATUS_RUNNING");
                        }
                        break;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any exception reports failure, such as a bad URI, a database error or an empty
            // cursor when getInt is called. onPostExecute still runs afterwards, so the complete
            // listener fires as well.
            if(downloadFailListener!=null){
                downloadFailListener.onDownloadFail();
            }
            e.printStackTrace();
        }
    }

    private SQLiteDatabase openOrCreateDownloadDatabase() {
        // Creates the downloads table if it is missing. The caller must close the returned
        // database.
        SQLiteDatabase downloadDatabase = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/" + Downloader.DOWNLOAD_DATABASE, null);
        downloadDatabase.execSQL("CREATE  TABLE IF NOT EXISTS downloads (downloadID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , downloadManagerID VARCHAR, downloadRefrenceDatabasePathAndName VARCHAR, downloadRefrenceTable VARCHAR, downloadRefranceTableStatusColumnName VARCHAR, downloadRefrenceTableIDColumnName VARCHAR, downloadRefranceTableID INTEGER, downloadStatus INTEGER, downloadName TEXT, downloadDescription TEXT, downloadSize VARCHAR, downloadLink TEXT, downloadSavePath TEXT, downloadSaveName TEXT)");
        return downloadDatabase;
    }

    /**
     * 2, 8 and 16 match DownloadManager's running, successful and failed status codes. 0 and 17
     * are values of this class only.
     */
    public static final int STATUS_NOTDOWMLOADED = 0;
    public static final int STATUS_DOWNLODING = 2;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    public static final int STATUS_STOPED = 17;

    ////////////////////////////////برای لغو کردن دانلود///////////////////

    public static boolean cancelDownload(String refrenceDatabasePathAndName, String refrenceTable, String refranceTableStatusColumnName, String refrenceTableIDColumnName, String refranceTableID){
        // "0" is kept when no stored row matches.
        String downloadManagerID="0";
        SQLiteDatabase refrenceDownloadDatabase = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/" + DOWNLOAD_DATABASE, null);
        // Only the reference id is matched, not the table. If several rows match, the last one
        // read sets downloadManagerID.
        Cursor refrenceDownloadCursor = refrenceDownloadDatabase.rawQuery("SELECT downloadManagerID FROM downloads WHERE downloadRefranceTableID LIKE ?", new String[]{String.valueOf(refranceTableID)});
        while (refrenceDownloadCursor.moveToNext()) {
            downloadManagerID = refrenceDownloadCursor.getString(refrenceDownloadCursor.getColumnIndex("downloadManagerID"));
        }
        refrenceDownloadCursor.close();
        refrenceDownloadDatabase.close();
        try {
            DownloadManager manager = (DownloadManager) G.context.getSystemService(Context.DOWNLOAD_SERVICE);
            // A parse or removal error returns false before the reference table is updated.
            manager.remove(Long.parseLong(downloadManagerID));
            if(!refrenceTable.equals("-") && !refrenceTable.equals("")) {
                SQLiteDatabase refrenceTableDatabase = SQLiteDatabase.openOrCreateDatabase("" + refrenceDatabasePathAndName, null);
                // Marks the referenced row as STATUS_STOPED (17).
                refrenceTableDatabase.execSQL("UPDATE " + refrenceTable + " SET " + refranceTableStatusColumnName + " = '" + STATUS_STOPED + "' WHERE " + refrenceTableIDColumnName + " = ?", new Object[]{String.valueOf(refranceTableID)});
                refrenceTableDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean cancelLastDownload(){
        // The last id stored by any Downloader, or "0" if none has been saved.
        String downloadManagerID=G.preferences.getString("downloadManagerID","0");
        try {
            DownloadManager manager = (DownloadManager) G.context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.remove(Long.parseLong(downloadManagerID));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String getFileNameAndDestinationFromUrl(String url) {
        // Returns the text after the last '/'. With no '/', lastIndexOf gives -1, so the whole
        // string comes back.
        String name=url.substring(url.lastIndexOf('/') + 1, url.length());
        return name;
    }
    public static String getFileDestinationFromUrl(String url) {
        // Returns the text after the last '.', for example "pdf" for "report.pdf".
        String name=url.substring(url.lastIndexOf('.') + 1, url.length());
        return name;
    }
}
