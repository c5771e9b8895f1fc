package score;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Session;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyScorePlanListActivityTest {

    static RecyclerView open(Class<? extends MyScorePlanListActivity> screen, final int count) throws Exception {
        final RecyclerView rows = (RecyclerView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getChildCount() == count);
        return rows;
    }

    @Test
    public void myPlansAndTheCatalogueListTheirPlans() throws Exception {
        Session.signIn("09120000001");
        TextView mine = (TextView) open(MyScorePlanListActivity.class, 1).getChildAt(0).findViewById(R.id.txtPlanTitle);
        assertEquals("هر ۱۰۰ سکه، ۱۰ هزار تومان تخفیف", mine.getText().toString());
        RecyclerView all = open(ScorePlanListActivity.class, 3);
        assertEquals("دو برابر سکه برای خرید نوشیدنی", ((TextView) all.getChildAt(2).findViewById(R.id.txtPlanTitle)).getText().toString());
    }
}
