package support;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import helpers.HelperUi;

import publics.ActivityEnhanced;
import publics.G;

/**
 * Shows the page of the "link" extra in a WebView under the "title" extra. With the int extras
 * "removeHeader" / "removeFooter" set to 1, the page's own header / footer is hidden once loaded.
 */
public class ActivityWebView extends ActivityEnhanced {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing removeHeader or removeFooter extra reads as 0 and leaves the page whole.
        showPage(this, extras.getString("title"), extras.getString("link"),
                extras.getInt("removeHeader") == 1, extras.getInt("removeFooter") == 1);
    }

    /**
     * Sets the activity's content to activity_web_view with title in its toolbar and loads link,
     * keeping every further page (redirects, bank pages) inside the WebView. Also used by
     * payment.ActivityPaymentStepBank.
     */
    public static void showPage(AppCompatActivity activity, String title, String link, final boolean removeHeader, final boolean removeFooter) {
        // Must come before setContentView; Android refuses window features once content has been
        // added.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(R.layout.activity_web_view);
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        HelperUi.setPersianFonts((ViewGroup) activity.getWindow().getDecorView(), G.tf_fa_b);
        ((TextView) activity.findViewById(R.id.txtToolbar)).setText("" + title);

        WebView wvShow = (WebView) activity.findViewById(R.id.webViewShow);
        // JavaScript and DOM storage are needed by the chat widget and the bank pages.
        wvShow.getSettings().setJavaScriptEnabled(true);
        wvShow.getSettings().setDomStorageEnabled(true);
        wvShow.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the site's header / footer element (by tag, id or class) when asked.
                if (removeHeader)
                    view.loadUrl(hideScript("header"));
                if (removeFooter)
                    view.loadUrl(hideScript("footer"));
            }
        });
        wvShow.loadUrl(link);
    }

    /**
     * Returns a javascript: URL that hides every match of name as a tag, an id or a class. For
     * example, "footer" gives the selector "footer,#footer,.footer". name goes into the quoted
     * selector exactly as given, so it has to be a plain identifier.
     */
    private static String hideScript(String name) {
        return "javascript:(function(){var e=document.querySelectorAll('" + name + ",#" + name + ",." + name + "');"
                + "for(var i=0;i<e.length;i++)e[i].style.display='none';})()";
    }
}
