/*
 * Robolectric tests of the coupon list: open builds the screen and scrolls it until a coupon with
 * the given code has a row on screen, and row finds that row among the attached children. The
 * tests cover the dates and state of a used coupon, a refused page being asked for again on the
 * next scroll, and a provider voiding coupons. The first void succeeds; the second is for a coupon
 * the server already marks as used.
 */
package coupon;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import publics.G;
import testsupport.Backend;
import testsupport.Paging;
import testsupport.Session;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    /** The shown row of the coupon with this code, or null. */
    static View row(RecyclerView rows, String code) {
        // Only attached child views are searched, so a coupon outside the laid-out rows is not
        // found and gives null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.txtCouponCode)).getText().toString().equals(code)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static RecyclerView open(Intent intent, final String code) throws Exception {
        final RecyclerView rows = (RecyclerView) Robolectric.buildActivity(CouponListActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        Wait.until(() -> {
            // Each poll scrolls to the last loaded item, which lets paging bring in more coupons
            // until the wanted one is laid out.
            rows.scrollToPosition(Math.max(0, rows.getAdapter().getItemCount() - 1));
            return row(rows, code) != null;
        });
        return rows;
    }

    @Test
    public void myCouponsShowTheirJalaliDatesAndUse() throws Exception {
        Session.signIn("09120000001");
        View gift = row(open(new Intent(G.context, CouponListActivity.class), "GIFT50"), "GIFT50");
        assertEquals(" 1402/10/20", ((TextView) gift.findViewById(R.id.txtCouponCreateDate)).getText().toString());
        assertEquals("استفاده شده (1402/11/5(", ((TextView) gift.findViewById(R.id.txtCouponState)).getText().toString());
        assertEquals(View.GONE, gift.findViewById(R.id.btnUsed).getVisibility());
    }

    @Test
    public void aPageRefusedByTheServerIsAskedForAgainOnTheNextScroll() throws Exception {
        JSONObject data = Backend.server().data();
        data.getJSONArray("users").put(new JSONObject(Backend.server().user("09120000003").toString())
                .put("phone", "09130000171").put("unic", "130000171").put("temp", "t09130000171"));
        // Fifteen copies of coupon 2 are added, each with its own code and owned by the new user,
        // to fill the list the paging check scrolls through.
        for (int i = 0; i < 15; i++) {
            data.getJSONArray("coupons").put(new JSONObject(data.getJSONArray("coupons").getJSONObject(2).toString())
                    .put("coupon_code", "PAGE-" + i).put("owner", "130000171"));
        }
        Session.signIn("09130000171");
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        Paging.refusedPageLoadsOnTheNextScroll(list, "t09130000171");
    }

    @Test
    public void aProviderVoidsItsCouponAndTheServerRefusesOneUsedMeanwhile() throws Exception {
        JSONArray coupons = Backend.server().data().getJSONArray("coupons");
        JSONObject[] mine = new JSONObject[2];
        for (int i = 0; i < 2; i++) {
            // mine keeps the same objects that were put into the server's array, so the test can
            // read and change the server's record of these two coupons directly.
            coupons.put(mine[i] = new JSONObject(coupons.getJSONObject(2).toString()).put("coupon_code", "VOID-" + i).put("coupon_used", 0));
        }
        Session.signIn("09120000002");
        // The provider flag is written to the shared preferences after sign-in, so it is in place
        // when the list opens with readCodesOfProvider.
        G.preferences.edit().putBoolean("usr_isprovider", true).apply();
        RecyclerView rows = open(new Intent(G.context, CouponListActivity.class).putExtra("readCodesOfProvider", true), "VOID-1");

        final View button = row(rows, "VOID-0").findViewById(R.id.btnUsed);
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> button.getVisibility() == View.GONE);
        assertEquals(1, mine[0].getInt("coupon_used"));

        // VOID-1 is marked used on the server behind the open screen, so the second void reaches
        // the server for a coupon it already counts as used, and the refusal toast is expected.
        mine[1].put("coupon_used", 1);
        row(rows, "VOID-1").findViewById(R.id.btnUsed).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "این کوپن قبلا باطل شده است".equals(ShadowToast.getTextOfLatestToast()));
    }
}
