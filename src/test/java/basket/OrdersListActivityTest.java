/*
 * Robolectric tests of the orders list and the order screen: newUser adds a user copied from a
 * seed user, plus a run of generated orders, to the shared Backend data and signs in as that user.
 * The main test checks newest-first order, the first page of ten, the opened order's item and
 * totals, and the later load of the last two orders on scroll. The other test checks the empty
 * state for a user with no orders.
 */
package basket;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Session;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersListActivityTest {

    /** A new user (a copy of seed user ...03 under another phone and codes) with the given number of orders, one a day from 2024-01-01. */
    static void newUser(String phone, int orders) throws Exception {
        JSONObject data = Backend.server().data();
        // The copy gets its own phone, unic and temp values; unic is the phone from its fifth
        // character on, so 09130000161 gives 0000161, and each order's user field uses the same
        // value to tie it to this user.
        data.getJSONArray("users").put(new JSONObject(Backend.server().user("09120000003").toString())
                .put("phone", phone).put("unic", phone.substring(4)).put("temp", "t" + phone));
        for (int i = 1; i <= orders; i++) {
            // Order i gets id and code 9000 + i, one item of count 2, and an order date one day
            // after the one before, so the last order generated is the newest.
            data.getJSONArray("orders").put(new JSONObject().put("user", phone.substring(4)).put("order_id", 9000 + i)
                    .put("order_unique_code", 9000 + i).put("order_payment_type", "پرداخت اینترنتی")
                    .put("order_content", new JSONArray().put(new JSONObject().put("title", "کالای " + i)
                            .put("count", "2").put("Amount", "3500000").put("discountAmount", "3150000")))
                    .put("order_shipping_type", new JSONObject().put("shipping_type_title", "پست").put("shipping_type_subtitle", ""))
                    .put("order_physical_station", "تحویل داده شد").put("order_date", String.format("2024-01-%02d 10:00:00", i))
                    .put("order_location", 1).put("order_amount", 6800000).put("order_wallet_amount", 0));
        }
        Session.signIn(phone);
    }

    @Test
    public void ordersNewestFirstInJalaliPagedAndOpenedWithTheirItems() throws Exception {
        newUser("09130000161", 12);
        OrdersListActivity list = Robolectric.buildActivity(OrdersListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Ten of the twelve orders make the first page; also waiting for a laid-out child lets the
        // row views be read.
        Wait.until(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);
        // The request, with the user's codes, went to the orders' host over TLS.
        assertTrue(Backend.reachedOverTls("service.example"));
        View first = rows.getChildAt(0);
        assertEquals(" سفارش شماره 9012", ((TextView) first.findViewById(R.id.txtOrderTitle)).getText().toString());
        assertEquals(" 1402/10/22", ((TextView) first.findViewById(R.id.txtOrderDate)).getText().toString());

        first.findViewById(R.id.cardOrderItem).performClick();
        ActivityShowOrder order = Robolectric.buildActivity(ActivityShowOrder.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View item = ((LinearLayout) order.findViewById(R.id.linLayOrderContainer)).getChildAt(1);
        assertEquals("کالای 12", ((TextView) item.findViewById(R.id.tvOrederTitle)).getText().toString());
        TextView sum = item.findViewById(R.id.tvOrederSumRowPrice);
        // The row sum is count times discountAmount, 2 × 3,150,000 = 6,300,000, shown as 630,000,
        // a tenth of the stored figure; the total 6,800,000 shows as 680,000 the same way.
        assertEquals("630,000", sum.getText().toString());
        assertEquals(1, sum.getLineCount());
        assertEquals("680,000", ((TextView) order.findViewById(R.id.tvTotalSumWithShipping)).getText().toString());

        // Scrolling far past the end asks for the next page, which brings the remaining two
        // orders.
        rows.scrollBy(0, 5000);
        Wait.until(() -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyState() throws Exception {
        newUser("09130000162", 0);
        OrdersListActivity list = Robolectric.buildActivity(OrdersListActivity.class).setup().get();
        final TextView header = (TextView) list.findViewById(R.id.txtCustomHeaderDescription);
        Wait.until(() -> header.getText().toString().equals("موردی یافت نشد"));
    }
}
