package helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import publics.G;

/**
 * Opens the shop's social pages. The first argument is the preference key holding the shop's id
 * on that network (the sync stores the Telegram id under "telegram"); an empty key falls back to
 * the network's own name. With inApp true the network's app is tried first, then any browser.
 */
public class openHelper {

    public static void openTelegram(String prefKey, boolean inApp) {
        open(prefKey, "telegram", "https://t.me/", "org.telegram.messenger", inApp);
    }

    public static void openInstagram(String prefKey, boolean inApp) {
        open(prefKey, "instagram", "https://www.instagram.com/", "com.instagram.android", inApp);
    }

    public static void openTwitter(String prefKey, boolean inApp) {
        open(prefKey, "twitter", "https://twitter.com/", "com.twitter.android", inApp);
    }

    public static void openGooglePlus(String prefKey, boolean inApp) {
        open(prefKey, "googlePlus", "https://plus.google.com/", "com.google.android.apps.plus", inApp);
    }

    private static void open(String prefKey, String defaultKey, String pageLink, String appPackage, boolean inApp) {
        // An empty id, whether it comes from prefKey or the default key, returns silently without
        // opening anything.
        String id = G.preferences.getString(prefKey.length() > 0 ? prefKey : defaultKey, "");
        if (id.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageLink + id));
        if (inApp) {
            intent.setPackage(appPackage);
            try {
                G.currentActivity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // Clearing the package lets any app that handles the link take the second attempt,
                // usually a browser.
                intent.setPackage(null);
            }
        }
        // If no app at all handles the link, ActivityNotFoundException is thrown to the caller.
        G.currentActivity.startActivity(intent);
    }
}
