/*
 * Tests the wallet-charge, score-purchase and fund-box payment screens, from input checks to the
 * bank page and back. Each test signs in a fresh user copied from a seed user and submits an
 * amount with next(), which waits for the intent the screen starts. A pause and resume then makes
 * the screen check its pending payment, which fails while unpaid. Alternatively the test marks the
 * payment paid on Backend and creates a new screen, which reports success. pending() reads the
 * stored payment code, which is "-" when none is pending. lastDialog() gathers the visible text of
 * the newest dialog.
 */
package payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import comments.ActivityComments;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import publics.G;
import testsupport.Backend;
import testsupport.Session;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Every bank link is this prefix followed by the pending payment's code.
     */
    private static final String BANK = "https://payments.example/bank/";

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void chargeWallet() throws Exception {
        signInNewUser("09130000013");
        ActivityController<ActivityChargeAccount> screen = Robolectric.buildActivity(ActivityChargeAccount.class).setup();
        ActivityChargeAccount charge = screen.get();
        charge.etAmount.setText("9999");
        charge.tvNext.performClick();
        // 9999 is below the 10,000 toman minimum.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("حداقل 10,000 تومان"));
        charge.etAmount.setText("20,000");
        charge.tvNext.performClick();
        // A value typed with a thousands comma is refused as malformed.
        assertEquals("مبلغ را درست وارد کنید.", ShadowToast.getTextOfLatestToast());

        // With the server's webOpenType left at its seed value, the bank link opens as an
        // ACTION_VIEW intent carrying the URL as data.
        Intent bank = next(charge, charge.etAmount, charge.tvNext, "20000");
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertEquals(BANK + pending("USER_BASKET_CHARGE_UNIQUE_CODE"), bank.getDataString());
        // Resuming makes the screen check the pending code. It is unpaid, so the failure dialog
        // shows, the code resets to "-" and the balance stays 0.
        screen.pause().resume();
        Wait.until(() -> lastDialog().contains("شارژ نا موفق"));
        assertEquals("-", pending("USER_BASKET_CHARGE_UNIQUE_CODE"));
        assertEquals(0, G.preferences.getInt("usr_balance", -1));

        // A trailing space is accepted.
        next(charge, charge.etAmount, charge.tvNext, "20000 ");
        Backend.server().markPaid(pending("USER_BASKET_CHARGE_UNIQUE_CODE"));
        // A newly created screen checks the payment in onCreate, so no resume is needed here.
        final ActivityChargeAccount again = Robolectric.buildActivity(ActivityChargeAccount.class).setup().get();
        Wait.until(() -> lastDialog().contains("تماس بگیرید") && again.tvCharge.getText().toString().contains("20,000"));
        // The balance is stored in rial: 20,000 toman times 10.
        assertEquals(200000, G.preferences.getInt("usr_balance", -1));
    }

    @Test
    public void buyScoreThroughTheInAppBankPage() throws Exception {
        signInNewUser("09130000014");
        JSONObject settings = Backend.server().data().getJSONObject("settings");
        // With webOpenType 0 the screen starts ActivityPaymentStepBank with the link in its "url"
        // extra. The finally block sets the value back to 1.
        settings.put("webOpenType", 0);
        try {
            ActivityBuyScore buy = Robolectric.buildActivity(ActivityBuyScore.class).setup().get();
            Intent bank = next(buy, buy.etAmount, buy.tvNext, "3");
            String code = pending("USER_BASKET_CHARGE_UNIQUE_CODE");
            assertEquals(ActivityPaymentStepBank.class.getName(), bank.getComponent().getClassName());
            assertEquals(BANK + code, bank.getStringExtra("url"));
            Activity page = Robolectric.buildActivity(ActivityPaymentStepBank.class, bank).setup().get();
            assertEquals(BANK + code, shadowOf((WebView) page.findViewById(R.id.webViewShow)).getLastLoadedUrl());

            Backend.server().markPaid(code);
            Robolectric.buildActivity(ActivityBuyScore.class).setup();
            Wait.until(() -> lastDialog().contains("شارژ موفق"));
            assertEquals(3, G.preferences.getInt("usr_score", -1));
        } finally {
            settings.put("webOpenType", 1);
        }
    }

    @Test
    public void buyScoreInTheBrowserIsCheckedOnceOnReturn() throws Exception {
        signInNewUser("09130000016");
        ActivityController<ActivityBuyScore> screen = Robolectric.buildActivity(ActivityBuyScore.class).setup();
        ActivityBuyScore buy = screen.get();
        // 99999999999 is larger than an int can hold, and the screen refuses it.
        buy.etAmount.setText("99999999999");
        buy.tvNext.performClick();
        assertEquals("تعداد را درست وارد کنید.", ShadowToast.getTextOfLatestToast());

        // Spaces around the number are accepted.
        Intent bank = next(buy, buy.etAmount, buy.tvNext, " 3 ");
        assertEquals(BANK + pending("USER_BASKET_CHARGE_UNIQUE_CODE"), bank.getDataString());
        screen.pause().resume();
        Wait.until(() -> lastDialog().contains("شارژ نا موفق"));
        // Resumed again, the payment already checked is not checked again.
        screen.pause().resume();
        assertTrue(lastDialog().contains("شارژ نا موفق"));
    }

    @Test
    public void payIntoAFundBoxFromTheMenu() throws Exception {
        G.preferences.edit().putBoolean("SHOW_CHARGE_ATIEH", true).apply();
        // Signed out, the server's check lists no box, and next says so.
        ActivityChargeAtieh none = Robolectric.buildActivity(ActivityChargeAtieh.class).setup().get();
        // Signed out, the box list is loaded from the server and the test waits for its toast.
        Wait.until(() -> "کاربر شناخته نشد؛ لطفا دوباره وارد شوید".equals(ShadowToast.getTextOfLatestToast()));
        none.tvNext.performClick();
        assertTrue(lastDialog().contains("صندوقی برای واریز انتخاب نشده است"));
        Activity withMenu = Robolectric.buildActivity(ActivityComments.class).setup().get();
        // Signed out, the row asks to register instead of opening the form.
        withMenu.findViewById(R.id.layoutSlidingMenuChargeAtieh).performClick();
        // null means the menu row started no screen.
        assertNull(shadowOf(withMenu).getNextStartedActivity());
        signInNewUser("09130000015");
        withMenu.findViewById(R.id.layoutSlidingMenuChargeAtieh).performClick();
        Intent open = shadowOf(withMenu).getNextStartedActivity();
        assertEquals(ActivityChargeAtieh.class.getName(), open.getComponent().getClassName());
        ActivityController<ActivityChargeAtieh> screen = Robolectric.buildActivity(ActivityChargeAtieh.class, open).setup();
        final ActivityChargeAtieh fund = screen.get();
        // Both boxes load from the server, and the phone is filled in from the signed-in user.
        Wait.until(() -> fund.spBoxes.getCount() == 2 && fund.etPhone.getText().toString().equals("09130000015"));
        assertEquals("رضا کریمی", fund.etName.getText().toString());

        fund.etName.setText("رضا");
        // A single-word name is refused with a dialog instead of a payment.
        fund.tvNext.performClick();
        assertTrue(lastDialog().contains("نام و نام خانوادگی را به درستی وارد کنید"));

        fund.etName.setText("رضا کریمی");
        fund.spBoxes.setSelection(1);
        Intent bank = next(fund, fund.etNumber, fund.tvNext, "2");
        // Fund payments keep their code under their own preference key.
        String code = pending("USER_ATIEH_CHARGE_UNIQUE_CODE");
        assertEquals(BANK + code, bank.getDataString());
        screen.pause().resume();
        // After a failed check the code is cleared, so the second resume at 580 has nothing left
        // to check.
        Wait.until(() -> lastDialog().contains("شارژ نا موفق") && pending("USER_ATIEH_CHARGE_UNIQUE_CODE").equals("-"));
        screen.pause().resume();
        assertTrue(lastDialog().contains("شارژ نا موفق"));

        // 3,000 shares of the first box: 3,000,000,000 rial.
        fund.spBoxes.setSelection(0);
        bank = next(fund, fund.etNumber, fund.tvNext, "3000");
        assertEquals(BANK + pending("USER_ATIEH_CHARGE_UNIQUE_CODE"), bank.getDataString());
        // lastForm returns the fields last posted to that path. The amount is beyond int range,
        // and the posted text must carry it whole.
        assertEquals("3000000000", Backend.server().lastForm("/api/v1/payment/charge_pay.php").get("walletAmount"));
    }

    /** Signs in a new user, a copy of seed user 09120000003 under this phone, so payments change no other test's data. */
    private static void signInNewUser(String phone) throws Exception {
        // Parsing the seed user's text gives a deep copy, so changing phone, unic and temp leaves
        // the seed user's object as it was.
        JSONObject user = new JSONObject(Backend.server().user("09120000003").toString());
        Backend.server().data().getJSONArray("users").put(user.put("phone", phone).put("unic", phone).put("temp", "t" + phone));
        Session.signIn(phone);
    }

    /** Types value into field, presses next, and returns the page the screen opened. */
    private static Intent next(Activity screen, TextView field, View next, String value) throws Exception {
        field.setText(value);
        next.performClick();
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent the poll found.
        // getNextStartedActivity removes it, so a second call would return null.
        Wait.until(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String pending(String pref) {
        return G.preferences.getString(pref, "-");
    }

    /** The texts the dialog shown last shows. */
    private static String lastDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog has been shown.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and appends each TextView's shown text plus a newline.
     */
    private static String texts(View view) {
        String all = "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Before layout, getLayout is null and the whole text counts.
            Layout layout = text.getLayout();
            int end = text.length();
            // Of a text laid out, only the lines that fit its height show.
            for (int line = 0; layout != null && line < layout.getLineCount(); line++) {
                // The first line whose bottom passes the inner height (height minus top and bottom
                // padding) ends the shown text at that line's start. For example, with height 100
                // and padding 10 + 10, lines ending at 40, 80 and 120 keep the first two.
                if (layout.getLineBottom(line) > text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom()) {
                    end = layout.getLineStart(line);
                    break;
                }
            }
            all = text.getText().subSequence(0, end) + "\n";
        }
        // The instanceof check is in the loop condition, so a view that is not a group has no
        // children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }
}
