/*
 * Robolectric test of the comment form. A signed-in user's two-letter subject is refused on the
 * screen without reaching the server. Then a full subject, text and name are sent and read back
 * from the Backend's stored comments together with the user's code.
 */
package comments;

import android.widget.EditText;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import testsupport.Backend;
import testsupport.Session;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityCommentsTest {

    @Test
    public void shortSubjectIsRefusedAndAFullCommentIsStored() throws Exception {
        Session.signIn("09120000001");
        ActivityComments screen = Robolectric.buildActivity(ActivityComments.class).setup().get();
        final TextView send = screen.findViewById(R.id.txtShoppingComplition);
        TextView note = screen.findViewById(R.id.txtCommentsSendDescription);
        ((EditText) screen.findViewById(R.id.edtUserinfoSubject)).setText("نظ");
        ((EditText) screen.findViewById(R.id.edtUserinfoDescription)).setText("ارسال سفارش سریع بود");
        // lastForm returns the last form received under this name; the later assertSame shows that
        // no new form arrived for the refused send.
        Map<String, String> before = Backend.server().lastForm("MainComments");
        send.performClick();
        // Gives a send that should not happen time to reach the server before the check.
        Thread.sleep(300);
        assertEquals(screen.getString(R.string.userinfo_bad_text_data), note.getText().toString());
        assertSame(before, Backend.server().lastForm("MainComments"));

        ((EditText) screen.findViewById(R.id.edtUserinfoSubject)).setText("پیشنهاد");
        ((EditText) screen.findViewById(R.id.edtUserinfoName)).setText("سارا");
        send.performClick();
        final String done = screen.getString(R.string.sending_sucsesful);
        Wait.until(() -> send.getText().toString().equals(done));
        JSONArray comments = Backend.server().data().getJSONArray("comments");
        JSONObject last = comments.getJSONObject(comments.length() - 1);
        // 100001 is the user value the Backend holds for phone 09120000001, so the comment is
        // stored under the signed-in user.
        assertEquals("پیشنهاد|ارسال سفارش سریع بود|سارا|100001", last.getString("subject") + "|"
                + last.getString("description") + "|" + last.getString("name") + "|" + last.getString("user"));
        // The comment and the user's codes went over TLS.
        assertTrue(Backend.reachedOverTls("forobile.example"));
    }
}
