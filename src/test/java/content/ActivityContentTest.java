/*
 * Robolectric test that ActivityContent shows each synced content by its kind: a URL loaded into
 * the WebView, HTML passed in through loadDataWithBaseURL, or plain text in the header and
 * description views.
 */
package content;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import publics.G;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityContentTest {

    /**
     * Puts the content key in the TAG extra and builds the screen through its full
     * create-start-resume setup.
     */
    private static ActivityContent open(String tag) {
        return Robolectric.buildActivity(ActivityContent.class,
                new Intent(G.currentActivity, ActivityContent.class).putExtra("TAG", tag)).setup().get();
    }

    @Test
    public void eachContentTypeShowsAsUrlHtmlOrText() throws Exception {
        App.start();

        WebView about = open("aboutus").findViewById(R.id.webViewContent);
        assertEquals("https://shop.example/page/aboutus", shadowOf(about).getLastLoadedUrl());
        // The content of the low tag is HTML, so the WebView receives it as data rather than as a
        // URL.
        WebView terms = open("low").findViewById(R.id.webViewContent);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("<h3>قوانین خرید</h3>"));
        ActivityContent assist = open("assist_request");
        assertEquals("درخواست همکاری", ((TextView) assist.findViewById(R.id.txtAboutUsHeader)).getText().toString());
        assertTrue(((TextView) assist.findViewById(R.id.txtAboutUsDescription)).getText().toString().startsWith("برای همکاری"));
    }
}
