/*
 * Keeps SQLite access per file path behind one shared object. openOrCreateDatabase raises a
 * per-path count and hands back a cached handle, reopening it if it was closed, and closeDatabase
 * lowers the count and closes the handle when it reaches zero. Both are synchronized on the
 * instance, so the two maps change together across threads. copyDatabaseFromAssets stands apart
 * and copies a bundled file into place only when the file is absent.
 */
package helpers;

import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import publics.G;

/**
 * Singleton that shares one handle per database path and counts its open references
 */
public class DatabaseHelper {

    private static DatabaseHelper sInstance;
    private HashMap<String, Integer> paths = new HashMap<>();
    private HashMap<String, SQLiteDatabase> handles = new HashMap<>();

    public static synchronized  DatabaseHelper getInstance () {
        if (sInstance == null) {
            sInstance = new DatabaseHelper();
        }
        return sInstance;
    }



    public synchronized void closeDatabase(SQLiteDatabase db){
        try {

            String key = db.getPath();

            // If the path was never opened, paths.get returns null and unboxing throws
            // NullPointerException. The catch below swallows it, so such a call only prints a
            // stack trace.
            int count = paths.get(key) - 1;

            if(count == 0) //close db only if this is the last reference.
                db.close();

            paths.put(key, count);
            Log.i("DBLOG", "closeDatabase: count->" + count + "  path->" + key);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every call raises the count and returns the path's shared handle, opening it if needed, so
     * each return value must later be passed to closeDatabase.
     */
    public synchronized SQLiteDatabase openOrCreateDatabase(String path, SQLiteDatabase.CursorFactory factory){

        int count;

        if(paths.get(path) != null)
            count = paths.get(path);
        else
            count = 0;

        count += 1;

        paths.put(path, count);
        Log.i("DBLOG", "openOrCreateDatabase: count->" + count + "  path->" + path);

        SQLiteDatabase db = handles.get(path);
        // A handle closed by closeDatabase stays in the map, and isOpen catches that case so a
        // fresh handle replaces it. Example: open, close, open on one path gives counts 1, 0, 1
        // and two distinct handles.
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(path, factory);
            handles.put(path, db);
        }
        return db;
    }


    public static                boolean copyDatabaseFromAssets(String DB_NAME, String Path) {
        File f = new File(Path + "/" + DB_NAME);
        if (!f.exists()) {
            AssetManager am = G.context.getAssets();
            InputStream src = null;
            try {
                src = am.open(DB_NAME);
                String dstFile = Path + "/" + DB_NAME;
                HelperIO.copyFile(src, dstFile);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(G.context, "can not copy database", Toast.LENGTH_LONG).show();
            }
        }
            // Reached both when the file already exists and when the copy failed, so false alone
            // does not say which happened.
            return false;
    }

}
