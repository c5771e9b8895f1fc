/*
 * Drives the app from the splash screen into a product search and checks that the one result card
 * shows its reserve row, and that tapping the reserve button opens the web page screen on the
 * reservation address. It waits for the splash to start its next screen, then opens the simple
 * products list with type code 105 and searches. It polls until exactly one card is bound, taps
 * that card's reserve button, and builds the web view screen from the intent that tap started.
 */
package products;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.forobile.ir.alls.android.R;

import helpers.HelperOpenProducts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import publics.ActivitySplashScreen;
import support.ActivityWebView;
import testsupport.Backend;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReserveFormTest {

    @Test
    public void productOutOfStockOffersTheReservationFormWhichOpensItsPage() throws Exception {
        Backend.server();
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(ActivitySplashScreen.class).setup().get());
        Wait.until(() -> splash.getNextStartedActivity() != null);
        HelperOpenProducts.openWithTypeCode(105, new JSONObject());
        // getNextStartedActivity removes each intent it returns, so this reads the intent queued
        // after the one the wait above took.
        SimpleProductsListActivity search = Robolectric.buildActivity(SimpleProductsListActivity.class,
                splash.getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("پنیر");
        search.findViewById(R.id.imgSimpleProductSearch).performClick();
        final RecyclerView list = search.findViewById(R.id.recyclerView);
        // The search result is bound asynchronously; the card checks below read child 0 and need
        // exactly one card.
        Wait.until(() -> list.getChildCount() == 1);

        View card = list.getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.linLayHorizontalListItemReserve).getVisibility());
        card.findViewById(R.id.txtReserveButton).performClick();
        // The reserve tap is expected to start a screen from the list activity, so its intent is
        // read from the list's shadow.
        Intent form = shadowOf(search).getNextStartedActivity();
        WebView page = Robolectric.buildActivity(ActivityWebView.class, form).setup().get().findViewById(R.id.webViewShow);
        assertEquals("https://shop.example/reserve", shadowOf(page).getLastLoadedUrl());
    }
}
