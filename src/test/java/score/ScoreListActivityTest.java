/*
 * Tests the coin history screen. Each test that changes records clones seed user ...01 under its
 * own phone and unic, so the seed user and the other tests' data stay unchanged. The tests cover
 * the order and text of the rows, the retry of a page the server refused, and the server's message
 * when the session's temp code is not recognised.
 */
package score;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import publics.G;
import testsupport.Backend;
import testsupport.Paging;
import testsupport.Session;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScoreListActivityTest {

    @Test
    public void coinHistoryListsGainsAndSpendingsNewestFirst() throws Exception {
        // seed user ...01's history (a spending of 10 coins after two gains) under a number no other test pays with
        JSONObject user = new JSONObject(Backend.server().user("09120000001").toString()).put("phone", "09130000181").put("unic", "130181");
        // Keeps the first three records by removing index 3 until none is left beyond it; five
        // records need two removals.
        while (user.getJSONArray("scores").length() > 3) {
            user.getJSONArray("scores").remove(3);
        }
        Backend.server().data().getJSONArray("users").put(user);
        Session.signIn("09130000181");
        final RecyclerView rows = (RecyclerView) Robolectric.buildActivity(ScoreListActivity.class).setup().get().findViewById(R.id.recyclerView);
        // The three rows must be laid out before any row is read.
        Wait.until(() -> rows.getChildCount() == 3);
        // Newest first: the 10-coin spending is at the top, and the +7 gain is second.
        assertEquals("-10", ((TextView) rows.getChildAt(0).findViewById(R.id.txtScore)).getText().toString());
        assertEquals("1402/12/1", ((TextView) rows.getChildAt(0).findViewById(R.id.txtDate)).getText().toString());
        assertEquals("+7", ((TextView) rows.getChildAt(1).findViewById(R.id.txtScore)).getText().toString());
    }

    @Test
    public void aPageRefusedByTheServerIsAskedForAgainOnTheNextScroll() throws Exception {
        // 15 records: a page of 10 and one of 5
        JSONObject user = new JSONObject(Backend.server().user("09120000001").toString()).put("phone", "09130000182").put("unic", "130182");
        JSONArray scores = user.getJSONArray("scores");
        // Each copy gets its own score_id, so no two rows share one; with three seed records, the
        // copies get 9003 to 9014.
        for (int i = scores.length(); i < 15; i++) {
            scores.put(new JSONObject(scores.getJSONObject(0).toString()).put("score_id", 9000 + i));
        }
        Backend.server().data().getJSONArray("users").put(user);
        Session.signIn("09130000182");
        ScoreListActivity list = Robolectric.buildActivity(ScoreListActivity.class).setup().get();
        Paging.refusedPageLoadsOnTheNextScroll(list, user.getString("temp"));
    }

    @Test
    public void anUnknownUserSeesTheServersMessage() throws Exception {
        Session.signIn("09120000001");
        // Replacing TMP makes the server fail to recognise the user, and the screen shows the
        // server's message as a toast.
        G.preferences.edit().putString("TMP", "expired").apply();
        Robolectric.buildActivity(ScoreListActivity.class).setup();
        Wait.until(() -> "کاربر شناخته نشد؛ لطفا دوباره وارد شوید".equals(ShadowToast.getTextOfLatestToast()));
    }
}
