/*
 * Posts a single system notification whose tap action is chosen by redirectUrl. "openApp" opens
 * the splash screen, "bazaar" opens this app's page in one specific store app, and any other value
 * is opened as a URI with ACTION_VIEW. The pending intent and the notification are both built from
 * G.context, and a fixed notification id means each call replaces the one before.
 */
package helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.forobile.ir.alls.android.R;

import publics.ActivitySplashScreen;
import publics.G;

public class HelperNotification
{

    public static void showNotification(Context c, String title, String content, String redirectUrl)
    {

        // Uses the device's default notification sound.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        PendingIntent pendingIntent = null;
        // redirectUrl must not be null, because equals is called on it.
        if (redirectUrl.equals("openApp"))
        {
            // on click open app
            Intent i = new Intent(c, ActivitySplashScreen.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a running splash screen instead of
            // stacking a new one on top of it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later notification replaces the
            // extras of any earlier pending intent for the same activity.
            pendingIntent = PendingIntent.getActivity(c, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else if (redirectUrl.equals("bazaar"))
        {
            // on click open the app's page in the Bazaar store app
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse("bazaar://details?id=" + c.getPackageName()));
            // setPackage limits the intent to that single store package, so no other app can
            // handle the link.
            myIntent.setPackage("com.farsitel.bazaar");
            pendingIntent = PendingIntent.getActivity(G.context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            // on click open url
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // Any other value is parsed as a URI, so it must be a form that some installed app can
            // view.
            myIntent.setData(Uri.parse(redirectUrl));
            pendingIntent = PendingIntent.getActivity(G.context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        if (pendingIntent != null)
        {
            // On API 26 and later the "forobile" channel must already exist, or the notification
            // is not shown.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(G.context, "forobile")
                    .setSound(sound)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManager mNotificationManager = (NotificationManager) G.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 means a new notification replaces the one currently shown.
            mNotificationManager.notify(0, mBuilder.build());
        }
    }
}
