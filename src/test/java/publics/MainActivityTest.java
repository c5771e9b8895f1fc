package publics;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import alleNex.CustomAlleNex;
import basket.BasketListActivity;
import contact.ActivityContactUs;
import content.ActivityContent;
import custom.CustomMainPageBlocks;
import products.ProductsListActivity;
import products.SimpleProductsListActivity;
import support.ActivityWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import testsupport.App;
import testsupport.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set in each test before the first tap. tap reads started screens from this shadow.
     */
    private ShadowActivity shadow;

    /** Taps the view and returns the screen it started. */
    private Intent tap(View view) {
        view.performClick();
        // The intent is removed from the shadow's queue, so each tap sees only what it started.
        // Null means the tap started nothing.
        return shadow.getNextStartedActivity();
    }

    /** Lets a started scroll finish: time passes, then the draw pass Robolectric doesn't run moves the view. */
    private static void settle(View view) {
        // The 1500 ms covers the scroll animation. computeScroll then applies the final position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        view.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsTheSyncedPageAndOpensItsTargets() throws Exception {
        Intent[] home = {App.start()};
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home[0]).setup().get();
        shadow = shadowOf(main);
        JSONObject data = Backend.server().data();

        // Slider: the server's slides, advancing every 7 s with the dots following; a tap opens the slide's target.
        ViewPager slider = main.findViewById(R.id.mainPageSlider);
        assertEquals(data.getJSONArray("slides").length(), slider.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        // One 7 s period moves the slider from item 0 to item 1.
        assertEquals(1, slider.getCurrentItem());
        settle(slider);
        // The indicator follows only after the scroll settles, so settle runs before currentPage
        // is read.
        assertEquals(1, (int) ReflectionHelpers.getField(main.findViewById(R.id.indicator), "currentPage"));
        Intent web = tap(slider.getChildAt(1));
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        // A slide's clickValue is itself a JSON string, and its link is passed on to the web page.
        assertEquals(new JSONObject(data.getJSONArray("slides").getJSONObject(1).getString("clickValue")).getString("link"),
                web.getStringExtra("link"));
        // Past the last slide, the first again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000L * (slider.getAdapter().getCount() - 1)));
        assertEquals(0, slider.getCurrentItem());

        // Blocks and strips in the server's order; a 101 block opens its category, a content block its page, a screen block its screen.
        ViewGroup page = main.findViewById(R.id.linLayMainPageContainer);
        // The page is built from the stored config, one child per entry in the same order.
        JSONArray config = new JSONArray(G.preferences.getString("config_st_json", ""));
        assertEquals(config.length(), page.getChildCount());
        CustomMainPageBlocks first = (CustomMainPageBlocks) page.getChildAt(0);
        Intent category = tap(first.findViewById(R.id.cardBlockOne));
        assertEquals(ProductsListActivity.class.getName(), category.getComponent().getClassName());
        // The id 4 and the title come from the seed config.
        assertEquals(4, category.getIntExtra("SELECTED_CATEGORY_ID", 0));
        assertEquals("لوازم خانگی", category.getStringExtra("SELECTED_CATEGORY_TITLE"));
        // Child 4 is a block whose second card opens content and whose third opens a screen.
        Intent content = tap(page.getChildAt(4).findViewById(R.id.cardBlockTwo));
        assertEquals(ActivityContent.class.getName(), content.getComponent().getClassName());
        assertEquals("low", content.getStringExtra("TAG"));
        assertEquals(ActivityContactUs.class.getName(), tap(page.getChildAt(4).findViewById(R.id.cardBlockThree)).getComponent().getClassName());

        // Strip: its products with price rows, the countdown only where showTimer is 1; "show more" opens its list.
        CustomAlleNex strip = (CustomAlleNex) page.getChildAt(1);
        RecyclerView products = strip.findViewById(R.id.hrcvAlleNex);
        assertEquals(config.getJSONObject(1).getJSONArray("content").getJSONObject(0).getJSONArray("products").length(),
                products.getAdapter().getItemCount());
        ViewGroup prices = products.getChildAt(0).findViewById(R.id.linLayHorizontalListItemPricesContainer);
        assertTrue(prices.getChildCount() > 0);
        // Strip 1 has showTimer 1 and child 3 does not, so only strip 1 shows the countdown.
        assertEquals(View.VISIBLE, strip.findViewById(R.id.linLayTimer).getVisibility());
        // The hour is shown padded with a space on each side.
        assertEquals(" 23 ", ((TextView) strip.findViewById(R.id.timeHour)).getText().toString());
        assertEquals(View.GONE, page.getChildAt(3).findViewById(R.id.linLayTimer).getVisibility());
        Intent more = tap(strip.findViewById(R.id.txtHorizontalListShowMore));
        assertEquals(SimpleProductsListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(103, more.getIntExtra("REFERENCE_TYPE", 0));

        // Basket: adding on a strip's price row counts on the badge; the button opens the basket.
        prices.getChildAt(0).findViewById(R.id.imgOProductPriceShowSmallAdd).performClick();
        // The badge keeps its count in a private field, read here through reflection.
        assertEquals(1, (int) ReflectionHelpers.getField(main.findViewById(R.id.fabMainMenu), "count"));
        assertEquals(BasketListActivity.class.getName(), tap(main.findViewById(R.id.fabMainMenu)).getComponent().getClassName());

        // Search bar and toolbar icon open the search list; the chat button the support page.
        for (int id : new int[]{R.id.linLayMainPageSearch, R.id.imgSearchToolbar}) {
            assertTrue(tap(main.findViewById(id)).getBooleanExtra("IS_SEARCH", false));
        }
        assertEquals(ActivityWebView.class.getName(), tap(main.findViewById(R.id.fabChat)).getComponent().getClassName());

        // Drawer: opens on the right, a row starts its screen; Back closes it, then asks for a second press.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.imgHomeToolbar).performClick();
        settle(drawer);
        // The menu opens from the right-hand edge.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("aboutus", tap(main.findViewById(R.id.layoutSlideMenuAboutUs)).getStringExtra("TAG"));
        // The first Back only closes the drawer. The second shows the exit toast instead of
        // leaving.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        main.onBackPressed();
        assertEquals(main.getString(R.string.Press_Back_again_to_Exit), ShadowToast.getTextOfLatestToast());

        // A malformed config leaves the page empty, without a crash.
        G.preferences.edit().putString("config_st_json", "[{\"type\":1,").apply();
        ViewGroup empty = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.linLayMainPageContainer);
        assertEquals(0, empty.getChildCount());
    }
}
