/*
 * Application subclass whose onCreate fills static fields once per process, before any activity
 * starts: the app context, default preferences, a main-thread handler, an inflater, two fonts,
 * internal directories, the image loader and, from Android 8, a notification channel. Screens read
 * these fields directly instead of passing them around, so they hold values only after this
 * onCreate has run. The boolean flags and help fields are not touched here and keep their defaults
 * until other code sets them.
 */
package publics;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import com.forobile.ir.alls.android.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: global state that every screen reads, set up before the first activity.
 */
public class G extends Application {

    public static Context context;
    public static SharedPreferences preferences;
    /**
     * Set by FragmentActivityEnhanced in onCreate and onResume, so it names the latest screen to
     * be created or resumed, not necessarily a visible one.
     */
    public static Activity currentActivity;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static Handler HANDLER;
    public static LayoutInflater layoutInflater;

    public static Typeface tf_fa;
    public static Typeface tf_fa_b;

    public static String DIR_DATABASE;
    public static String DIR_DOWNLOADS_WITH_SD_Path;
    public static String DIR_DOWNLOADS;

    public static String currentHelpTag = "";
    public static int currentHelpColor;

    public static volatile boolean onesignalNotAvalble;
    public static boolean mainActivityIsOpen;
    public static boolean IsScrollable = true;
    public static boolean TurnOnInnerScroll;
    public static boolean introOpendFromMenu;
    public static volatile boolean universalUpdateCompleteSuccessfully;
    public static String onesignalID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        HANDLER = new Handler(Looper.getMainLooper());
        layoutInflater = LayoutInflater.from(context);

        tf_fa = Typeface.createFromAsset(getAssets(), "fonts/fa.ttf");
        tf_fa_b = Typeface.createFromAsset(getAssets(), "fonts/fa_bold.ttf");

        String root = context.getFilesDir().getAbsolutePath();
        DIR_DATABASE = root + "/database";
        DIR_DOWNLOADS_WITH_SD_Path = root + "/downloads";
        DIR_DOWNLOADS = DIR_DOWNLOADS_WITH_SD_Path;

        // Must run before any displayImage call; the disk cache is capped at 20 × 1024 × 1024 =
        // 20,971,520 bytes, and display options cache on disk by default.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisk(true).build())
                .diskCacheSize(20 * 1024 * 1024)
                .build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("forobile", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }
}
