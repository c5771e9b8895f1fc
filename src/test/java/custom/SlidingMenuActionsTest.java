/*
 * Robolectric tests of the side menu's rows: tap starts the app, opens the comments screen, taps
 * one row and returns the intent that row started, which each test checks or builds into the next
 * screen. The rows covered open a chat page in the web view, a payment page with its synced link,
 * an info screen whose phone line dials, and a share chooser carrying the app's own APK.
 */
package custom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import comments.ActivityComments;
import publics.ActivityInfo;
import publics.G;
import support.ActivityWebView;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's rows, on a screen that has the menu, after the app's start-up sync. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuActionsTest {

    /** Starts the app, opens a screen with the menu, taps the row and returns the screen the row starts. */
    private static Intent tap(int row) throws Exception {
        App.start();
        // The comments screen serves here as a screen that carries the menu rows.
        Activity screen = Robolectric.buildActivity(ActivityComments.class).setup().get();
        screen.findViewById(row).performClick();
        // Returns null if the row started nothing, which makes the callers fail on first use.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void supportRowOpensTheChatPage() throws Exception {
        Intent chat = tap(R.id.layoutSlidingMenuSupport);
        Activity chatPage = Robolectric.buildActivity(ActivityWebView.class, chat).setup().get();
        assertEquals("https://widget.raychat.io/YOUR_WIDGET_ID", shadowOf((WebView) chatPage.findViewById(R.id.webViewShow)).getLastLoadedUrl());
        // The title's text keeps clear of the toolbar's right edge.
        View title = chatPage.findViewById(R.id.txtToolbar);
        // The title's right edge minus its right padding must lie inside the toolbar's width, so
        // the text itself stays within the bar.
        assertTrue(title.getRight() - title.getPaddingRight() < chatPage.findViewById(R.id.toolbar).getWidth());
    }

    @Test
    public void billRowOpensTheSyncedPaymentPage() throws Exception {
        assertEquals("https://shop.example/page/bill", tap(R.id.layoutSlidingMenuPaymentBill).getStringExtra("link"));
    }

    @Test
    public void businessCardRowShowsTheParmandContentsAndDials() throws Exception {
        Intent card = tap(R.id.layoutSlidingMenuParmand);
        assertEquals(ActivityInfo.class.getName(), card.getComponent().getClassName());
        ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class, card).setup().get();
        assertEquals("فروشگاه نمونه", ((TextView) info.findViewById(R.id.txtParmandInfo1)).getText().toString());
        assertEquals("پشتیبانی هفت روز هفته", ((TextView) info.findViewById(R.id.txtParmandInfo5)).getText().toString());
        // Tapping txtParmandInfo7 must start an intent for the tel: URI of the synced phone
        // number.
        info.findViewById(R.id.txtParmandInfo7).performClick();
        assertEquals("tel:02155550000", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareRowSharesTheApkFileThroughAChooser() throws Exception {
        Intent chooser = tap(R.id.layoutSlidingMenuSendApp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // publicSourceDir is the installed APK's path, and the shared stream must be a file URI
        // for exactly that file.
        String apk = G.context.getPackageManager().getApplicationInfo(G.context.getPackageName(), 0).publicSourceDir;
        assertEquals(Uri.fromFile(new File(apk)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
