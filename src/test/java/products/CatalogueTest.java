/*
 * Tests the product screens that HelperOpenProducts opens for home click types: category pages
 * with subcategory tabs, filter, tag and search lists, the details dialog, and the basket's add
 * and minus rows. The file also covers the C2DProducts poller. open() starts the app through the
 * splash screen and then reads the click's intent from the splash shadow, so every screen runs on
 * Backend's data after the start-up sync. titles() waits for a simple list to finish loading and
 * reads its structs. basketCount() reads the basket table straight from main1.sqlite. Tests that
 * change server settings restore them in finally blocks.
 */
package products;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andremion.counterfab.CounterFab;
import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import custom.ActivityImageViewWithZoom;
import custom.CustomProductPriceShow;

import helpers.HelperOpenProducts;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import publics.ActivitySplashScreen;
import publics.G;
import testsupport.Backend;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3-J7: the catalogue screens as the home's click types open them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Intents started after start() are read from this shadow, including the zoom screen at 849.
     */
    private ShadowActivity splash;

    /** Starts the app: database copy and sync, up to the home. */
    private void start() throws Exception {
        // Called so the server is running before the sync begins.
        Backend.server();
        splash = shadowOf(Robolectric.buildActivity(ActivitySplashScreen.class).setup().get());
        // Waiting takes the home's intent off the queue, so open() then reads the intent that the
        // click started.
        Wait.until(() -> splash.getNextStartedActivity() != null);
    }

    /** Opens what a home click of this type and value opens. */
    private <T extends Activity> T open(Class<T> screen, int clickType, String clickValue) throws Exception {
        start();
        HelperOpenProducts.openWithTypeCode(clickType, new JSONObject(clickValue));
        Intent intent = splash.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The titles of the products a simple list holds, once its answer is shown. */
    private static String titles(SimpleProductsListActivity screen) throws Exception {
        View header = screen.findViewById(R.id.linLAyCustomHeaderDescription);
        TextView text = screen.findViewById(R.id.txtCustomHeaderDescription);
        // The wait ends when the header is hidden or its text is no longer the receiving-data
        // string, whether or not any products came back.
        Wait.until(() -> header.getVisibility() != View.VISIBLE || !text.getText().toString().equals(screen.getString(R.string.reciveing_data)));
        StringBuilder titles = new StringBuilder();
        for (SimpleProductsListStruct product : screen.structs) {
            titles.append(product.productTitle).append('|');
        }
        return titles.toString();
    }

    /**
     * Only the list's laid-out children are searched. A title that is not on screen fails with an
     * AssertionError.
     */
    private static View card(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txtHorizontalListItemTitle);
            if (text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

    private static int basketCount(int priceId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(G.DIR_DATABASE + "/main1.sqlite", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT count FROM basket WHERE priceId = ?", new String[]{"" + priceId});
        // A price with no basket row counts as 0.
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        db.close();
        return count;
    }

    @Test
    public void categoryOpensWithSubcategoryTabsAndItsFirstPage() throws Exception {
        ProductsListActivity screen = open(ProductsListActivity.class, 101, "{\"showHead\":1,\"mainCatId\":1,\"mainCatTitle\":\"مواد غذایی\"}");
        ViewPager pager = screen.findViewById(R.id.view_pager);
        Wait.until(() -> pager.findViewById(R.id.recycler_view_products) != null);
        RecyclerView list = pager.findViewById(R.id.recycler_view_products);
        Wait.until(() -> list.getChildCount() > 0);
        // The first subcategory page holds a single product.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("شیر کم‌چرب یک لیتری", ((TextView) list.getChildAt(0).findViewById(R.id.txtHorizontalListItemTitle)).getText().toString());
        ViewGroup middle = screen.findViewById(R.id.linLayMiddleCategoriesContainer);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.downCategoriesTabs)).getChildAt(0);
        assertEquals(2, middle.getChildCount());
        assertEquals(2, tabs.getChildCount());
        assertEquals("ماست و پنیر", ((TextView) tabs.getChildAt(1).findViewById(R.id.txtTabItemDownCategoryTitle)).getText().toString());
        tabs.getChildAt(1).performClick();
        // Clicking the second tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        ViewGroup header = screen.findViewById(R.id.categoriesHeader);
        assertEquals(header.getHeight(), header.getChildAt(0).getHeight());
        // another subcategory without children: one "all" tab, and the header hands drags to its list
        middle.getChildAt(1).performClick();
        Wait.until(() -> tabs.getChildCount() == 1 && pager.findViewById(R.id.recycler_view_products) != null
                && ((RecyclerView) pager.findViewById(R.id.recycler_view_products)).getAdapter() != null);
        RecyclerView drinks = pager.findViewById(R.id.recycler_view_products);
        // its part, arriving while the UI thread is not run, leaves the list alone until it is
        int rows = drinks.getAdapter().getItemCount();
        Thread.sleep(1500);
        assertEquals(rows, drinks.getAdapter().getItemCount());
        Wait.until(() -> drinks.getChildCount() > 1);
        assertEquals(8, drinks.getAdapter().getItemCount());
        drinks.scrollBy(0, 200);
        // The private delegate is read by reflection. After the list scrolls down 200 px, it
        // reports that the list can scroll up (direction -1).
        ru.noties.scrollable.CanScrollVerticallyDelegate delegate = ReflectionHelpers.getField(screen.findViewById(R.id.scrollable_layout), "canScrollVerticallyDelegate");
        assertTrue(delegate.canScrollVertically(-1));

        // The gift-card block's category: its list comes through its subcategory.
        ProductsListActivity gifts = open(ProductsListActivity.class, 101, "{\"showHead\":0,\"mainCatId\":6,\"mainCatTitle\":\"کارت هدیه\"}");
        ViewPager giftPages = gifts.findViewById(R.id.view_pager);
        Wait.until(() -> giftPages.findViewById(R.id.recycler_view_products) != null);
        RecyclerView cards = giftPages.findViewById(R.id.recycler_view_products);
        Wait.until(() -> cards.getChildCount() > 0);
        card(cards, "کارت هدیه ۵۰۰ هزار تومانی");
    }

    @Test
    public void filterAndTagListsShowTheirProducts() throws Exception {
        // Click type 102 opens a filter list and 103 opens a tag list. The titles come in the
        // server's order.
        SimpleProductsListActivity filtered = open(SimpleProductsListActivity.class, 102, "{\"title\":\"تخفیف‌دارها\",\"id\":1,\"filterType\":1}");
        assertEquals("شیر کم‌چرب یک لیتری|دوغ گازدار|", titles(filtered));
        SimpleProductsListActivity tagged = open(SimpleProductsListActivity.class, 103, "{\"title\":\"نوشیدنی‌ها\",\"id\":2}");
        assertEquals("آب معدنی ۱.۵ لیتری|دوغ گازدار|آبمیوه پرتقال|نوشابه خانواده|", titles(tagged));
    }

    @Test
    public void searchShowsMatchesAndTheEmptyState() throws Exception {
        SimpleProductsListActivity screen = open(SimpleProductsListActivity.class, 105, "{}");
        EditText text = screen.findViewById(R.id.edtSearch);
        text.setText("آبمیوه");
        screen.findViewById(R.id.imgSimpleProductSearch).performClick();
        assertEquals("آبمیوه پرتقال|آبمیوه سیب|", titles(screen));
        text.setText("");
        screen.findViewById(R.id.imgSimpleProductSearch).performClick();
        // An empty search is refused with a toast, and the list is cleared.
        assertEquals("عبارت جستجو را وارد کنید", ShadowToast.getTextOfLatestToast());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getChildCount() == 0);
        text.setText("یخچال");
        screen.findViewById(R.id.imgSimpleProductSearch).performClick();
        // A query with no match leaves the list empty.
        assertEquals("", titles(screen));
    }

    /** With three products a page, a second search scrolled to its end shows its own second page. */
    @Test
    public void aNewSearchPagesFromItsFirstPage() throws Exception {
        SimpleProductsListActivity screen = open(SimpleProductsListActivity.class, 105, "{}");
        JSONObject settings = Backend.server().data().getJSONObject("settings");
        // With 3 products a page, scrolling 400 px loads a second page. The first query then has 5
        // titles, because split drops the empty piece after the trailing "|".
        settings.put("pageSize", 3);
        try {
            EditText text = screen.findViewById(R.id.edtSearch);
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            text.setText("ری");
            screen.findViewById(R.id.imgSimpleProductSearch).performClick();
            titles(screen);
            list.scrollBy(0, 400);
            assertEquals(5, titles(screen).split("\\|").length);
            text.setText("می");
            screen.findViewById(R.id.imgSimpleProductSearch).performClick();
            titles(screen);
            list.scrollBy(0, 400);
            // The second query's five titles are its own two pages, with nothing kept from the
            // first query.
            assertEquals("ماست ۹۰۰ گرمی|آب معدنی ۱.۵ لیتری|آبمیوه پرتقال|آبمیوه سیب|قهوه فوری|", titles(screen));
        } finally {
            settings.put("pageSize", 10);
        }
    }

    @Test
    public void detailsShowPicturesAndDescriptionAndAPictureOpensZoomed() throws Exception {
        SimpleProductsListActivity screen = open(SimpleProductsListActivity.class, 103, "{\"title\":\"پیشنهاد ویژه\",\"id\":1}");
        titles(screen);
        // A click on the card's block container opens the details dialog.
        card(screen.findViewById(R.id.recyclerView), "شیر کم‌چرب یک لیتری").findViewById(R.id.linLayBlocksContainer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.txtProductTitle);
        Wait.until(() -> title.getText().length() > 0);
        assertEquals("شیر کم‌چرب یک لیتری", title.getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.thtMoreDetailes)).getText().toString().contains("نگهداری در یخچال."));
        ViewPager pictures = dialog.findViewById(R.id.vpProductImages);
        assertEquals(2, pictures.getAdapter().getCount());
        Wait.until(() -> pictures.getCurrentItem() == 1);
        // after the last picture, the slideshow goes back to the first
        Wait.until(() -> pictures.getCurrentItem() == 0);
        Wait.until(() -> pictures.getChildCount() > 0);
        ((View) pictures.getChildAt(0).findViewById(R.id.image)).performClick();
        Intent zoom = splash.getNextStartedActivity();
        assertEquals(ActivityImageViewWithZoom.class.getName(), zoom.getComponent().getClassName());
        String link = "https://shop.example/upload/products/1-1.jpg";
        assertEquals(link, zoom.getStringExtra("IMAGE_LINK"));
        ImageView picture = Robolectric.buildActivity(ActivityImageViewWithZoom.class, zoom).setup().get().findViewById(R.id.imgPictureViewInImageViewWithZoom);
        // Passes once the zoom screen shows a bitmap that the image loader's memory cache holds
        // for that link.
        Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(link,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) picture.getDrawable()).getBitmap()));
        // closed, the dialog's slideshow timer stops
        dialog.findViewById(R.id.btnProductDetailsClosDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // currentPage is read by reflection after closing. It must be the same after 6 s with the
        // looper idled, so no slideshow tick ran.
        int slide = ReflectionHelpers.getField(dialog, "currentPage");
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(slide, (int) ReflectionHelpers.getField(dialog, "currentPage"));
    }

    @Test
    public void addAndMinusWriteTheBasketWithinTheLimit() throws Exception {
        SimpleProductsListActivity screen = open(SimpleProductsListActivity.class, 103, "{\"title\":\"پیشنهاد ویژه\",\"id\":1}");
        titles(screen);
        ViewGroup milk = card(screen.findViewById(R.id.recyclerView), "شیر کم‌چرب یک لیتری").findViewById(R.id.linLayHorizontalListItemPricesContainer);
        View single = milk.getChildAt(0);
        single.findViewById(R.id.imgOProductPriceShowSmallAdd).performClick();
        // the first add opens the counter to three buttons' width over 150 ms
        View counter = single.findViewById(R.id.linLayAddMinusContainer);
        // The animation is stepped by hand at 0 and 150 ms, so its final width is applied without
        // waiting.
        counter.getAnimation().getTransformation(0, new Transformation());
        counter.getAnimation().getTransformation(150, new Transformation());
        assertEquals(3 * single.findViewById(R.id.imgOProductPriceShowSmallAdd).getWidth(), counter.getLayoutParams().width);
        single.findViewById(R.id.imgOProductPriceShowSmallAdd).performClick();
        single.findViewById(R.id.imgOProductPriceShowSmallMinus).performClick();
        // Add, add, minus leaves 1 in the basket row for price 101.
        assertEquals(1, basketCount(101));
        assertEquals("1", ((TextView) single.findViewById(R.id.txtOProductPriceShowSmallProductCount)).getText().toString());
        CounterFab badge = screen.findViewById(R.id.fabCard);
        // The badge counts basket rows rather than units: 1 here, and 2 once the pack is added.
        assertEquals(1, (int) ReflectionHelpers.getField(badge, "count"));
        // the six-pack (unit factor 6) stops at 3 packs, the purchase limit being 20 units
        View pack = milk.getChildAt(1);
        for (int i = 0; i < 4; i++) {
            pack.findViewById(R.id.imgOProductPriceShowSmallAdd).performClick();
        }
        // 3 packs are 3 × 6 = 18 units, within 20. A fourth would be 24, so that click is refused
        // with the not-enough-stock toast.
        assertEquals(3, basketCount(102));
        assertEquals(G.context.getString(R.string.basket_not_enough_stok), ShadowToast.getTextOfLatestToast());
        assertEquals(2, (int) ReflectionHelpers.getField(badge, "count"));
    }

    /** A price row of a product counted in stock units of 2 (StockUnFac): 9 in stock hold 4 of it. */
    @Test
    public void addStopsAtTheStockCountedInStockUnits() throws Exception {
        start();
        CustomProductPriceShow row = new CustomProductPriceShow(G.context, CustomProductPriceShow.TYPE_LARG);
        JSONObject price = new JSONObject("{\"id\":9001,\"unId\":1,\"unFac\":1,\"unTitle\":\"عدد\",\"amount\":1000,\"disAmount\":1000,\"disPer\":0,\"coin\":0,\"step\":1}");
        // setContents returns true when the row can be sold. Six clicks stop at 4, since 4 × 2 = 8
        // fits in 9 and 5 × 2 = 10 does not.
        assertTrue(row.setContents(9000, price, 1, 100, 9, 2, 0, 1));
        for (int i = 0; i < 6; i++) {
            row.findViewById(R.id.imgOProductPriceShowSmallAdd).performClick();
        }
        assertEquals(4, basketCount(9001));
        // half a unit (unFac 0.5) of a product out of stock can't be sold
        CustomProductPriceShow half = new CustomProductPriceShow(G.context, CustomProductPriceShow.TYPE_LARG);
        // setContents returns false here, so this row cannot be sold.
        assertFalse(half.setContents(9000, new JSONObject(price.toString()).put("id", 9002).put("unFac", 0.5), 1, 100, 0, 1, 0, 1));
    }

    /** The product poller with replies slower than its interval, and enabled again after its last round. */
    @Test
    public void pollerWaitsForEachReplyAndPollsAgainWhenEnabled() throws Exception {
        Backend.server();
        AtomicInteger replies = new AtomicInteger();
        AtomicInteger fails = new AtomicInteger();
        C2DProducts poller = new C2DProducts().key("ProCatID").url("https://shop.example/service/api/v1/service.php")
                .id("0").searchChar("%%").filterType(-1).userUniqueCode("123").interval(1).repetition(2);
        poller.listener(new C2DProducts.Listener() {
            @Override
            public void onDataReceive(String result) {
                // Only replies containing "outputjson" count as data.
                if (result.contains("outputjson")) {
                    replies.incrementAndGet();
                }
            }

            @Override
            public void onFail() {
                fails.incrementAndGet();
            }
        }).start();
        // With repetition(2) the poller answers 3 times, then sets its private enable field to
        // false.
        Wait.until(() -> replies.get() == 3 && !(boolean) ReflectionHelpers.getField(poller, "enable"));
        // enabled again after its last round, it polls its three rounds anew
        poller.enable();
        // Re-enabled, it runs three more rounds, bringing the total to 6 with no failures.
        Wait.until(() -> replies.get() == 6);
        assertEquals(0, fails.get());
    }
}
