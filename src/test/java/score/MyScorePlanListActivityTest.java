/*
 * Tests the two plan-list screens. MyScorePlanListActivity lists the signed-in user's joined
 * plans, and ScorePlanListActivity, a subclass, lists the catalogue. The second test clones seed
 * user ...01 with 15 joined plans and runs the shared Paging check for a refused page. It then
 * adds a plan the server cannot answer for and expects the header to show the offline text.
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

import publics.G;
import testsupport.Backend;
import testsupport.Paging;
import testsupport.Session;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyScorePlanListActivityTest {

    /**
     * Waits until exactly count rows are laid out. A list that settles on any other count fails
     * after Wait's 30 second limit.
     */
    static RecyclerView open(Class<? extends MyScorePlanListActivity> screen, final int count) throws Exception {
        final RecyclerView rows = (RecyclerView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getChildCount() == count);
        return rows;
    }

    @Test
    public void myPlansAndTheCatalogueListTheirPlans() throws Exception {
        Session.signIn("09120000001");
        // Seed user ...01 has one joined plan, and the catalogue has three; the title of the third
        // is checked.
        TextView mine = (TextView) open(MyScorePlanListActivity.class, 1).getChildAt(0).findViewById(R.id.txtPlanTitle);
        assertEquals("هر ۱۰۰ سکه، ۱۰ هزار تومان تخفیف", mine.getText().toString());
        RecyclerView all = open(ScorePlanListActivity.class, 3);
        assertEquals("دو برابر سکه برای خرید نوشیدنی", ((TextView) all.getChildAt(2).findViewById(R.id.txtPlanTitle)).getText().toString());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnUnreadableAnswerEndsTheLoad() throws Exception {
        // 15 joined plans: a page of 10 and one of 5
        JSONObject user = new JSONObject(Backend.server().user("09120000001").toString()).put("phone", "09130000183").put("unic", "130183");
        JSONArray joined = user.getJSONArray("plans");
        // Pads by copying the first plan until there are 15; with one seed plan, 14 copies are
        // added.
        for (int i = joined.length(); i < 15; i++) {
            joined.put(new JSONObject(joined.getJSONObject(0).toString()));
        }
        // The server must hold this user before sign-in, because Session.signIn reads the record
        // from it.
        Backend.server().data().getJSONArray("users").put(user);
        Session.signIn("09130000183");
        MyScorePlanListActivity list = Robolectric.buildActivity(MyScorePlanListActivity.class).setup().get();
        // When this returns, all 15 rows are loaded.
        Paging.refusedPageLoadsOnTheNextScroll(list, user.getString("temp"));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        final TextView header = (TextView) list.findViewById(R.id.txtCustomHeaderDescription);

        // a plan the catalogue no longer has: the server answers with an error text, not JSON
        joined.put(new JSONObject().put("score_plan_id", "404").put("created_at", "2024-01-01 10:00:00"));
        // Scrolling to the top, nudging by one pixel and then scrolling to the bottom triggers
        // another page request, the same gesture Paging uses.
        rows.scrollBy(0, -5000);
        rows.scrollBy(0, 1);
        rows.scrollBy(0, 5000);
        final String failed = G.context.getString(R.string.internet_not_connected);
        Wait.until(() -> header.getText().toString().equals(failed));
    }
}
