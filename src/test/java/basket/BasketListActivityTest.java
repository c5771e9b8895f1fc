/*
 * Robolectric tests of the basket screen driven by the product data of the shared Backend: add
 * taps a price row's add button to fill the basket, and openBasket builds the basket screen and
 * waits until the payable total is shown. The first test walks from the empty state through two
 * filled rows and their totals to the registration prompt on Next. The second lowers a product's
 * stock below its unit factor and expects the basket's notice about items left out.
 */
package basket;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import custom.CustomProductPriceShow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import publics.G;

import testsupport.App;
import testsupport.Backend;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasketListActivityTest {

    /** Taps "add" on the price row the catalogue shows for this price of the stand-in's products. */
    public static void add(int priceId, int times) throws Exception {
        JSONArray products = Backend.server().data().getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            for (int j = 0; j < p.getJSONArray("prices").length(); j++) {
                // Each price is copied and its disPer set to 0, so the row is built without
                // touching the server's own price object.
                JSONObject price = new JSONObject(p.getJSONArray("prices").getJSONObject(j).toString()).put("disPer", 0);
                // Every product carrying this price id gets the taps, so a duplicate id would be
                // added more than once.
                if (price.getInt("id") == priceId) {
                    CustomProductPriceShow row = new CustomProductPriceShow(G.context, CustomProductPriceShow.TYPE_LARG);
                    row.setContents(p.getInt("id"), price, p.getInt("status"), p.getInt("maxPurchase"), p.getInt("stock"),
                            p.getDouble("StockUnFac"), p.getInt("reserved"), p.getInt("type"));
                    for (int k = 0; k < times; k++) {
                        row.findViewById(R.id.imgOProductPriceShowSmallAdd).performClick();
                    }
                }
            }
        }
    }

    /** Opens the basket and waits until the server's prices are in and the totals shown. */
    public static BasketListActivity openBasket() throws Exception {
        BasketListActivity basket = Robolectric.buildActivity(BasketListActivity.class).setup().get();
        final TextView payable = (TextView) basket.findViewById(R.id.txtBasketSumDiscountAmounts);
        // The total is filled only after the server's answer, so an empty text means the prices
        // are not in yet.
        Wait.until(() -> payable.length() > 0);
        return basket;
    }

    @Test
    public void basketShowsItsEmptyStateThenServerPricesAndSumsAndNextAsksToRegister() throws Exception {
        App.start();
        BasketListActivity empty = Robolectric.buildActivity(BasketListActivity.class).setup().get();
        assertTrue(((TextView) empty.findViewById(R.id.txtCustomHeaderDescription)).getText().toString().contains("سبد خرید شما خالی است"));

        // Two taps on price 101 and one on 103 give two basket rows, so repeated adds of one price
        // share a row.
        add(101, 2);
        add(103, 1);
        BasketListActivity basket = openBasket();
        assertEquals(2, ((RecyclerView) basket.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // 2 × 31,500 + 42,000 toman to pay; 2 × 3,500 saved.
        TextView payable = (TextView) basket.findViewById(R.id.txtBasketSumDiscountAmounts);
        assertEquals(" 105,000", payable.getText().toString());
        assertEquals("مبلغ قابل پرداخت:", ((TextView) ((ViewGroup) payable.getParent()).getChildAt(2)).getText().toString());
        assertEquals(" 7,000", ((TextView) basket.findViewById(R.id.txtBasketDiscount)).getText().toString());

        // Next is expected to ask for registration in a dialog instead of starting a screen;
        // idling the main looper runs any work it posted before the dialog is read.
        basket.findViewById(R.id.tvNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> asked = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(asked,
                G.context.getString(R.string.app_registeration_dialog_description), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, asked.size());
        assertNull(shadowOf(basket).getNextStartedActivity());
    }

    @Test
    public void anItemWhoseStockFallsShortOfItsFractionalUnitFactorIsLeftOut() throws Exception {
        App.start();
        add(101, 1);
        // 2 units left, and one of the product's items takes 2.5 of them.
        JSONObject milk = Backend.server().data().getJSONArray("products").getJSONObject(0).put("stock", 2).put("StockUnFac", 2.5);
        try {
            BasketListActivity basket = Robolectric.buildActivity(BasketListActivity.class).setup().get();
            final TextView header = (TextView) basket.findViewById(R.id.txtCustomHeaderDescription);
            Wait.until(() -> header.getText().toString().contains("این کالاها نمایش داده می شوند ولی در سبد خرید لحاظ نشده اند"));
        } finally {
            milk.put("stock", 100).put("StockUnFac", 1);
        }
    }
}
