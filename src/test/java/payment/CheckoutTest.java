/*
 * Runs the checkout from the basket through Step 1 (phone, address, shipping), Step 2 (summary and
 * payment type) and the bank page, against Backend's in-memory data. Each test signs in, fills the
 * basket with add(), and moves screen to screen with next(), which builds the activity the
 * previous screen started. Assertions read both the screens and the orders the server recorded.
 * Tests that change server settings or stock put them back in finally blocks.
 */
package payment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import basket.BasketListActivity;

import com.forobile.ir.alls.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import products.HelperProducts;

import publics.G;

import testsupport.App;
import testsupport.Backend;
import testsupport.Session;
import testsupport.Wait;

import static basket.BasketListActivityTest.add;
import static basket.BasketListActivityTest.openBasket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /** Opens the screen the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Picks the online payment type on Step 2 and submits. */
    private static void payOnline(ActivityPaymentStep2 step2) {
        ((RadioGroup) step2.findViewById(R.id.rgPayTypes)).getChildAt(0).performClick();
        // Child 0 of the radio group is the online option. Step 2 submits only on tvNext.
        step2.findViewById(R.id.tvNext).performClick();
    }

    @Test
    public void addressAndShippingThenTheOrderGoesToTheBankAndOncePaidTheBasketClears() throws Exception {
        App.start();
        Session.signIn("09120000001");
        add(110, 2);
        BasketListActivity basket = openBasket();
        basket.findViewById(R.id.tvNext).performClick();

        ActivityPaymentStep1 step1 = next(basket, ActivityPaymentStep1.class);
        ((EditText) step1.findViewById(R.id.etPhone)).setText("09131112233");
        ((LinearLayout) step1.findViewById(R.id.llSendType)).getChildAt(0).performClick();
        step1.findViewById(R.id.tvNext).performClick();

        final ActivityPaymentStep2 step2 = next(step1, ActivityPaymentStep2.class);
        View title = step2.findViewById(R.id.txtToolbar);
        // The title's text edge (right minus padding) must stay inside the toolbar's width.
        assertTrue(title.getRight() - title.getPaddingRight() < step2.findViewById(R.id.toolbar).getWidth());
        String summary = ((TextView) step2.findViewById(R.id.txtSummary)).getText().toString();
        // 2 × 85,000 toman of tea, 25,000 post (free only from 500,000).
        assertTrue(summary, summary.contains("مبلغ کالاها: 170,000 تومان") && summary.contains("مبلغ قابل پرداخت: 195,000 تومان"));
        // webOpenType is saved and set to 0 so the bank page opens inside the app, in
        // ActivityPaymentStepBank. The finally block restores the server's value.
        JSONObject settings = Backend.server().data().getJSONObject("settings");
        int webOpenType = settings.getInt("webOpenType");
        settings.put("webOpenType", 0);
        try {
            payOnline(step2);
            // Submitting is asynchronous. peekNextStartedActivity only looks, so next() at 361 can
            // still take the intent.
            Wait.until(() -> shadowOf(step2).peekNextStartedActivity() != null);
        } finally {
            settings.put("webOpenType", webOpenType);
        }
        // The default "-" makes a missing code fail the equality below.
        String code = G.preferences.getString("USER_BASKET_ORDER_UNIQUE_CODE", "-");
        // The newest entry in the server's orders is this checkout.
        JSONObject order = Backend.server().data().getJSONArray("orders").getJSONObject(Backend.server().data().getJSONArray("orders").length() - 1);
        assertEquals(code, order.getString("code"));
        // Orders are posted in rial: 195,000 toman times 10.
        assertEquals(1950000, order.getInt("order_amount"));
        assertEquals("09131112233", order.getString("phone"));
        ActivityPaymentStepBank bank = next(step2, ActivityPaymentStepBank.class);
        assertEquals("https://payments.example/bank/" + code, shadowOf((WebView) bank.findViewById(R.id.webViewShow)).getLastLoadedUrl());

        openBasket();
        // The unpaid order leaves the single basket row in place.
        assertEquals(1, HelperProducts.getCountOfBasket(false));
        Backend.server().markPaid(code);
        // A freshly created basket screen checks the pending order. Once the server reports it
        // paid, the basket is emptied asynchronously.
        Robolectric.buildActivity(BasketListActivity.class).setup();
        Wait.until(() -> HelperProducts.getCountOfBasket(false) == 0);
    }

    @Test
    public void aStockErrorCorrectsTheBasketAndAnUnknownUserIsSignedOut() throws Exception {
        App.start();
        Session.signIn("09120000001");
        add(116, 2);
        BasketListActivity basket = openBasket();
        basket.findViewById(R.id.tvNext).performClick();
        // A digital-only basket skips the shipping step.
        ActivityPaymentStep2 step2 = next(basket, ActivityPaymentStep2.class);
        final TextView summary = (TextView) step2.findViewById(R.id.txtSummary);
        // 2 gift cards at 500,000 toman each.
        assertTrue(summary.getText().toString().contains("مبلغ کالاها: 1,000,000 تومان"));

        // Product 13 in the server's list is the gift card. Dropping its stock to 1 makes the
        // server refuse the order of 2.
        JSONObject giftCard = Backend.server().data().getJSONArray("products").getJSONObject(13);
        giftCard.put("stock", 1);
        try {
            payOnline(step2);
            // After the refusal the screen cuts the basket to what is in stock, and the summary
            // falls to one card's price.
            Wait.until(() -> summary.getText().toString().contains("مبلغ کالاها: 500,000 تومان"));
        } finally {
            // Stock is restored even if the wait times out, because other tests share the same
            // data.
            giftCard.put("stock", 1000);
        }

        // TMP is set to "stale" before submitting again. The wait reads AP_RED with a default of
        // true, so an absent key does not end it.
        G.preferences.edit().putString("TMP", "stale").apply();
        step2.findViewById(R.id.tvNext).performClick();
        Wait.until(() -> !G.preferences.getBoolean("AP_RED", true));
    }

    @Test
    public void step1RefusesBadInputAndSavesAnAddressThenACashOrderIsPlacedAtOnce() throws Exception {
        App.start();
        JSONObject user = Session.signIn("09120000001");
        add(110, 1);
        BasketListActivity basket = openBasket();
        basket.findViewById(R.id.tvNext).performClick();
        ActivityPaymentStep1 step1 = next(basket, ActivityPaymentStep1.class);
        ((LinearLayout) step1.findViewById(R.id.llSendType)).getChildAt(0).performClick();
        EditText address = (EditText) step1.findViewById(R.id.etAddr);
        EditText phone = (EditText) step1.findViewById(R.id.etPhone);
        // A short address with a valid phone is refused, and so is a proper address with a
        // 10-digit phone.
        address.setText("پلاک۱");
        phone.setText("09131112233");
        step1.findViewById(R.id.tvNext).performClick();
        address.setText("اصفهان، خیابان نظر");
        phone.setText("0913111223");
        step1.findViewById(R.id.tvNext).performClick();
        // null shows that neither click started Step 2.
        assertNull(shadowOf(step1).getNextStartedActivity());

        step1.findViewById(R.id.txtNewAddress).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAddressTitle)).setText("محل کار");
        dialog.findViewById(R.id.txtSaveAddress).performClick();
        // The dialog closes once the save call returns.
        Wait.until(() -> !dialog.isShowing());
        // user is the server's own object for the signed-in account, so the saved address appears
        // at the end of its addresses array.
        JSONArray saved = user.getJSONArray("addresses");
        assertEquals("اصفهان، خیابان نظر", saved.getJSONObject(saved.length() - 1).getString("address"));

        phone.setText("09131112233");
        step1.findViewById(R.id.tvNext).performClick();
        ActivityPaymentStep2 step2 = next(step1, ActivityPaymentStep2.class);
        // The third payment type the stand-in offers: pay on delivery.
        ((RadioGroup) step2.findViewById(R.id.rgPayTypes)).getChildAt(2).performClick();
        step2.findViewById(R.id.tvNext).performClick();
        // A cash order needs no bank page, and the basket empties as soon as it is placed.
        Wait.until(() -> HelperProducts.getCountOfBasket(false) == 0);
        JSONArray orders = Backend.server().data().getJSONArray("orders");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("100001", order.getString("user"));
        assertEquals("پرداخت در محل تحویل", order.getString("order_payment_type"));
        assertFalse(order.getBoolean("paid"));
    }
}
