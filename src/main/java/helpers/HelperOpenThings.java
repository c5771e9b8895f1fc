package helpers;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import content.ActivityContent;
import publics.G;
import support.ActivityWebView;

/**
 * Opens the general click targets (type codes below 100) of home blocks, strips and slides; codes
 * 100 and above belong to HelperOpenProducts.
 */
public class HelperOpenThings {

    // {title, link, removeHeader?, removeFooter?}: a web page shown in ActivityWebView
    public static final int OPEN_WEB_PAGE = 1;
    // {tag}: a row of the content table shown by ActivityContent
    public static final int OPEN_CONTENT = 2;
    // {className}: a screen of this app, e.g. "basket.OrdersListActivity"
    public static final int OPEN_ACTIVITY = 3;

    /**
     * An unknown code does nothing. A missing required key or an unknown class is only printed,
     * and nothing opens. Absent removeHeader or removeFooter values read as 0.
     */
    public static void openWithTypeCode(Activity activity, int typeCode, JSONObject value) {
        try {
            switch (typeCode) {
                case OPEN_WEB_PAGE:
                    openWebPage(activity, value.getString("title"), value.getString("link"),
                            value.optInt("removeHeader"), value.optInt("removeFooter"));
                    break;
                case OPEN_CONTENT:
                    Intent content = new Intent(activity, ActivityContent.class);
                    content.putExtra("TAG", value.getString("tag"));
                    activity.startActivity(content);
                    break;
                case OPEN_ACTIVITY:
                    // className must be a fully qualified class name, because it is loaded by
                    // Class.forName.
                    activity.startActivity(new Intent(activity, Class.forName(value.getString("className"))));
                    break;
            }
        } catch (JSONException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The form is a web page whose address the universal sync stores from its "links" array under
     * the tag "reserveFormLink".
     */
    public static void openReserveForm(Activity activity) {
        String link = G.preferences.getString("reserveFormLink", "");
        // An empty value means the sync has not stored a link; the user gets a toast and nothing
        // opens.
        if (link.length() == 0) {
            Toast.makeText(activity, "فرم رزرو کالا در دسترس نیست", Toast.LENGTH_LONG).show();
            return;
        }
        openWebPage(activity, "فرم رزرو کالا", link, 0, 0);
    }

    /**
     * removeHeader and removeFooter are passed to ActivityWebView as given. openReserveForm always
     * passes 0 for both.
     */
    private static void openWebPage(Activity activity, String title, String link, int removeHeader, int removeFooter) {
        Intent intent = new Intent(activity, ActivityWebView.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        intent.putExtra("removeHeader", removeHeader);
        intent.putExtra("removeFooter", removeFooter);
        activity.startActivity(intent);
    }
}
