/*
 * Tests the SMS registration screen and the account panel it shows once a user is signed in. The
 * helpers open the screen, fill the sign-up fields and wait for the verify layout, or type a code
 * and submit it. One test runs a full sign-up using the code the server issued. Another covers a
 * short number, a wrong code, an unreachable server and an expired code. The last two use
 * Session.signIn to seed the preferences directly: one checks that the picture animations stop
 * once the panel is destroyed, the other checks the server balances, the page links and sign-out.
 */
package registeration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import publics.G;
import support.ActivityWebView;
import testsupport.Backend;
import testsupport.Session;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The same activity shows the sign-up form or the panel, depending on what the preferences
     * hold, as the tests below show. OPEN_ON_BACK is passed as MAIN_MENU.
     */
    private static Activity open() {
        Intent intent = new Intent(G.context, ActivityAppRegisterationSMS.class).putExtra("OPEN_ON_BACK", "MAIN_MENU");
        return Robolectric.buildActivity(ActivityAppRegisterationSMS.class, intent).setup().get();
    }

    /**
     * Buttons extend TextView, so this cast also serves the sign-up and verify buttons. An id of
     * any other view type throws ClassCastException.
     */
    private static TextView view(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Returns only once the verify layout is visible, meaning the server accepted the number;
     * callers can then read the issued code.
     */
    private static void signUp(final Activity screen, String phone) throws Exception {
        view(screen, R.id.edtAppRegisterationName).setText("کاربر آزمون");
        view(screen, R.id.edtAppRegisterationMobileNumber).setText(phone);
        view(screen, R.id.btnAppRegisterationSignUp).performClick();
        Wait.until(() -> screen.findViewById(R.id.linLayAppRegisterationVerfy).getVisibility() == View.VISIBLE);
    }

    /**
     * Does not wait. Each caller waits for the outcome it expects, whether that is success, a
     * wrong code, an offline message or expiry.
     */
    private static void verify(Activity screen, String code) {
        view(screen, R.id.edtAppRegisterationVerfyCode).setText(code);
        view(screen, R.id.btnAppRegisterationVerifyCode).performClick();
    }

    @Test
    public void signsUpBySmsCodeThenSharesTheReferralCode() throws Exception {
        // Each test signs up its own number, so codes and users left by other tests in the shared
        // server do not interfere.
        String phone = "09139000010";
        final Activity screen = open();
        signUp(screen, phone);
        verify(screen, Backend.server().smsCode(phone));
        // Both parts must hold: the signed-in flag is stored and the screen has closed itself.
        Wait.until(() -> G.preferences.getBoolean("AP_RED", false) && screen.isFinishing());

        JSONObject user = Backend.server().user(phone);
        // The stored session codes must match the server's record for this phone.
        assertEquals(user.getString("unic"), G.preferences.getString("UNC", ""));
        assertEquals(user.getString("temp"), G.preferences.getString("TMP", ""));
        // The number, the code and the session codes went over TLS.
        assertTrue(Backend.reachedOverTls("registration.example"));

        // With AP_RED now true, a new open shows the panel: the sign-out layout is visible and the
        // new user's balance is 0.
        Activity panel = open();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.linLayAppRegisterationSignOut).getVisibility());
        assertEquals("کاربر آزمون", view(panel, R.id.txtAppRegisterationName).getText().toString());
        assertTrue(view(panel, R.id.txtUserBalance).getText().toString().contains(" 0 تومان"));
        view(panel, R.id.btnShareRefCode).performClick();
        // The share button starts a chooser, and the SEND intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(panel).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The referral code must sit on a line of its own, with a newline on each side.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + user.getString("refCod") + "\n"));
    }

    @Test
    public void refusesShortNumbersWrongAndExpiredCodes() throws Exception {
        final Activity screen = open();
        // Ten digits, one fewer than the numbers accepted elsewhere. The screen refuses the number
        // locally, so the server never issues a code for it.
        view(screen, R.id.edtAppRegisterationMobileNumber).setText("0913900001");
        view(screen, R.id.btnAppRegisterationSignUp).performClick();
        assertEquals(G.context.getString(R.string.app_registeration_number_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.server().smsCode("0913900001"));

        String phone = "09139000011";
        signUp(screen, phone);
        final TextView message = view(screen, R.id.txtAppRegisterationStateDescriptionInVerifyCode);
        // A code that was not the one issued, so the wrong-code message appears and the repeat
        // button is offered.
        verify(screen, "00000");
        Wait.until(() -> message.getText().toString().equals("کد وارد شده درست نیست"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAppRegisterationCodeRepeat).getVisibility());

        // The server can't be reached: the verify panel says so, and its button works again.
        Backend.server().stop();
        try {
            verify(screen, "00000");
            final String offline = G.context.getString(R.string.internet_not_connected);
            Wait.until(() -> message.getText().toString().equals(offline));
        } finally {
            Backend.server().start();
        }
        // After the offline failure the verify button is clickable again, and the sign-up message
        // stays hidden; the expiry case below shows that message instead.
        assertTrue(screen.findViewById(R.id.btnAppRegisterationVerifyCode).isClickable());
        assertFalse(view(screen, R.id.txtAppRegisterationStateDescriptionInSignUp).isShown());

        // The correct code, submitted after the server expired it, moves the message to the
        // sign-up panel and leaves the user signed out.
        Backend.server().expireSmsCode(phone);
        verify(screen, Backend.server().smsCode(phone));
        final TextView expired = view(screen, R.id.txtAppRegisterationStateDescriptionInSignUp);
        Wait.until(() -> expired.getText().toString().startsWith("زمان وارد کردن کد تمام شده"));
        assertTrue(expired.isShown());
        assertFalse(G.preferences.getBoolean("AP_RED", false));
    }

    @Test
    public void leavingThePanelStopsItsPictureFlips() throws Exception {
        // Signing in first makes the screen show the panel, with its two flipping images.
        Session.signIn("09120000001");
        ActivityController<ActivityAppRegisterationSMS> panel = Robolectric.buildActivity(ActivityAppRegisterationSMS.class).setup();
        View first = panel.get().findViewById(R.id.ImageView01);
        View second = panel.get().findViewById(R.id.ImageView02);
        panel.pause().stop().destroy();
        // Advances the main looper clock by 5 seconds, running any flip posted for that window;
        // none may attach an animation after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(first.getAnimation());
        assertNull(second.getAnimation());
    }

    @Test
    public void panelShowsServerBalancesOpensPagesAndSignsOut() throws Exception {
        JSONObject user = Session.signIn("09120000001");
        final Activity panel = open();
        final TextView score = view(panel, R.id.txtUserScore);
        // The score arrives from the server after the panel opens, so the test waits for it; the
        // balances are then shown with thousands separators.
        Wait.until(() -> score.getText().toString().contains(" 97 "));
        assertTrue(view(panel, R.id.txtUserBalance).getText().toString().contains("250,000"));
        assertTrue(view(panel, R.id.txtUserBalanceLocked).getText().toString().contains("280,000"));

        view(panel, R.id.btnShowAccounting).performClick();
        Intent page = shadowOf(panel).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        // The accounting page link is built from the phone and the session's temp code.
        assertEquals("https://shop.example/accounting/09120000001/" + user.getString("temp"), page.getStringExtra("link"));
        view(panel, R.id.btnSpecialUser).performClick();
        Intent browser = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/special_user", browser.getDataString());

        view(panel, R.id.btnAppRegisterationSignOut).performClick();
        assertTrue(panel.isFinishing());
        // Removed keys would give "xx" here; only keys stored as empty strings give "". The same
        // applies to AP_RED: its default of true means it must be stored as false.
        assertEquals("", G.preferences.getString("UNC", "x") + G.preferences.getString("TMP", "x"));
        assertFalse(G.preferences.getBoolean("AP_RED", true));
    }
}
