package products;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownCategoriesTabsLayoutTest {

    private static PagerAdapter titled(final String... titles) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
    }

    private static TextView title(DownCategoriesTabsLayout tabs, int i) {
        return (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).findViewById(R.id.txtTabItemDownCategoryTitle);
    }

    @Test
    public void theSelectedTabFollowsThePagerAndATabShowsItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int selected = activity.getResources().getColor(R.color.down_category_selected_color);
        DownCategoriesTabsLayout tabs = new DownCategoriesTabsLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(titled("لبنیات", "نوشیدنی", "کنسرو"));
        tabs.setViewPager(pager);
        assertEquals("نوشیدنی", title(tabs, 1).getText().toString());
        assertEquals(selected, title(tabs, 0).getCurrentTextColor());

        pager.setCurrentItem(2);
        assertEquals(selected, title(tabs, 2).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.down_category_text_color), title(tabs, 0).getCurrentTextColor());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Another subcategory: the tabs are rebuilt from the new adapter.
        pager.setAdapter(titled("چای", "قهوه"));
        tabs.setViewPager(pager);
        assertEquals(2, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        assertEquals("قهوه", title(tabs, 1).getText().toString());
    }
}
