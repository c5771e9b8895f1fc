/*
 * Checks what the home screen does after it opens: a help tour on the first visit, a forced or
 * optional update dialog, a dismissable notice and a fixed block dialog. Each test calls home()
 * with a seed phone number, or with null for no sign-in, and the backend data for that user
 * decides which prompt appears. Each test then advances the main looper with idle() by 300, 2600
 * or 3100 ms before it looks for the tour, the update dialog or the other dialogs. tour() and
 * text() locate the views to assert on; both return null when nothing matches.
 */
package publics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import testsupport.App;
import testsupport.Backend;
import testsupport.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the home screen does after it opens: help tour (J28), update prompt (J29), block message (J30). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPromptsTest {

    /** Signs the seed user in (null: nobody), starts the app and opens home as the splash does. */
    private static MainActivity home(String phone) throws Exception {
        Backend.server();
        // With null, home opens with nobody signed in.
        if (phone != null) {
            Session.signIn(phone);
        }
        Intent[] next = {App.start()};
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    private static void idle(int millis) {
        // Runs the tasks posted to the main looper that fall due within the span and moves its
        // clock forward, so delayed prompts get shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static TapTargetView tour(Activity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // Only the decor view's direct children are checked; the tour view is attached there. With
        // no tour, the method returns null.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static TextView text(View view, String text) {
        // Searches depth-first and checks the view itself before its children, so the first exact
        // text match in tree order wins. The loop below ends at once for a view that is not a
        // ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void helpTourShowsItsFirstTargetOnTheFirstVisitOnly() throws Exception {
        MainActivity first = home(null);
        idle(300);
        // The tour's title field is private, so the test reads it by reflection.
        Field title = TapTargetView.class.getDeclaredField("title");
        title.setAccessible(true);
        assertEquals("منو", title.get(tour(first)).toString());

        // The second visit runs in the same test after the first, so whatever the first visit
        // stored still holds and no tour should appear.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        assertNull(tour(again));
    }

    @Test
    public void forcedUpdateClosesHomeWhenDeclined() throws Exception {
        MainActivity home = home("09120000004");
        idle(2600);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // For a forced update the remind-me option is hidden, so declining is the only way out,
        // and it finishes home.
        assertEquals(View.GONE, update.findViewById(R.id.txtAppUpdateReminedMe).getVisibility());
        update.findViewById(R.id.txtAppUpdateDontInstall).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionalUpdateDeclinedKeepsHomeAndIsNotOfferedAgain() throws Exception {
        MainActivity home = home("09120000003");
        idle(2600);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, update.findViewById(R.id.txtAppUpdateReminedMe).getVisibility());
        update.findViewById(R.id.txtAppUpdateDontInstall).performClick();
        assertFalse(home.isFinishing());

        // A second home visit after declining; the latest dialog must still be the first one, so
        // no new update dialog was shown.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(2600);
        assertSame(update, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noticeShowsTheServersTitleAndButtonAndCloses() throws Exception {
        MainActivity home = home("09120000005");
        idle(3100);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(notice).isCancelable());
        View root = notice.getWindow().getDecorView();
        assertNotNull(text(root, "اطلاعیه"));
        // text returns null when the label is missing, so a missing button fails here with a
        // NullPointerException.
        text(root, "متوجه شدم").performClick();
        assertFalse(notice.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void blockedUserGetsAFixedDialogWhoseButtonEndsTheApp() throws Exception {
        MainActivity home = home("09120000006");
        idle(3100);
        Dialog block = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(block).isCancelable());
        View root = block.getWindow().getDecorView();
        assertNotNull(text(root, "حساب مسدود است"));
        TextView exit = text(root, "خروج");
        // System.exit(0) must not end the test JVM: the exit is trapped and seen as a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                // Only exit permissions throw; every other check passes, so the rest of the app
                // runs as usual.
                if (permission.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit");
                }
            }
        });
        try {
            exit.performClick();
            // Reached only when the click returns without trying to exit the process.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(home.isFinishing());
        } finally {
            // Restoring null in finally lets later tests exit and check permissions normally, even
            // when an assertion fails.
            System.setSecurityManager(null);
        }
    }
}
