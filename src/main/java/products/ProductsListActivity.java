/*
 * Hosts product-category pages under a collapsing header. A header view picks a main and sub
 * category. Each pick rebuilds a ViewPager with one ProductListFragmentRecyclerView per child
 * category read from the local SQLite database, or a single fallback page when there are none. The
 * ScrollableLayout hands its scroll checks and fling leftovers to the page now shown. Its scroll
 * offset drives tab translation, header fade, caption height and cart-button visibility. The cart
 * button opens the basket and marks the activity to recreate itself on resume. A static flag then
 * stops onCreate from resetting the header's main category.
 */
package products;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andremion.counterfab.CounterFab;
import com.forobile.ir.alls.android.R;

import helpers.HelperOpenProducts;

import java.util.ArrayList;
import java.util.List;

import publics.FragmentActivityEnhanced;
import publics.G;

import ru.noties.ccf.CCFAnimator;
import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class ProductsListActivity extends FragmentActivityEnhanced {

  private interface CurrentFragment {
    ProductsListFragment currentFragment();
  }

  /**
   * Set when the cart button is tapped; onResume consumes it once and recreates the activity.
   */
  private boolean backedFromBasket = false;
  @Override
  protected void onResume() {
    super.onResume();
      if(backedFromBasket) {
          backedFromBasket = false;
          // The recreated instance's onCreate reads this and skips setMainCategory, keeping the
          // header's selection.
          ProductsListActivity.activityReCreated = true;
          recreate();
      }
  }
  private String selectedCategoryTitle = "";
  private int selectedCategoryId = 0;

  /**
   * Static so it survives recreate(), which builds a new instance. onCreate reads it and clears
   * it.
   */
  private static boolean activityReCreated = false;

  /**
   * Static so refreshCount can reach it without an instance. It holds the button from the most
   * recent onCreate.
   */
  private static CounterFab fabCart ;
  private ProductsListAdapter adapter;
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_products_list);
    fabCart  = (CounterFab) findViewById(R.id.fabCard2);
    fabCart .setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          HelperOpenProducts.openBasket();
          backedFromBasket = true;
          ProductsListActivity.activityReCreated = true;
      }
    });
    // Starts from the stored basket_count, or 0 if none is stored.
    fabCart .setCount(G.preferences.getInt("basket_count", 0));
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
        // Missing extras leave the defaults "" and 0. Any exception while reading them is
        // swallowed.
        try {
            if (extras.containsKey("SELECTED_CATEGORY_TITLE")) {
                selectedCategoryTitle = extras.getString("SELECTED_CATEGORY_TITLE");
            }
            if (extras.containsKey("SELECTED_CATEGORY_ID")) {
                selectedCategoryId = extras.getInt("SELECTED_CATEGORY_ID");
            }
        } catch (Exception e) {
        }
    }
    final TextView txtShowCurrentCategory = (TextView) findViewById(R.id.txtShowCurrentCategory);
    final LinearLayout linLayDraggableView = (LinearLayout) findViewById(R.id.linLayPinLayout);
    final CategoriesHeaderViewV2 header = (CategoriesHeaderViewV2) findViewById(R.id.categoriesHeader);
    Log.i("LOGER", "activityReCreated:" + activityReCreated);
    if (activityReCreated == false) {
      CategoriesHeaderViewV2.setMainCategory(selectedCategoryId, selectedCategoryTitle);
    } else {
        activityReCreated = false;
    }
    final DownCategoriesTabsLayout downCategoriesTabs = (DownCategoriesTabsLayout) findViewById(R.id.downCategoriesTabs);
    ScrollableLayout scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
    final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
    header.setOnCategorySelectedListener(new CategoriesHeaderViewV2.onCategorySelectedListener() {
      @Override public void onCategorySelected(final int secoundCategoryID, final String secoundCategoryTitle, int mainCategoryID, final String mainCategoryTitle) {
          Log.i("LOG","secoundCategoryId:"+secoundCategoryID);
        // Posted to the main looper so the pager rebuild runs on the UI thread, whatever thread
        // the header calls from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override public void run() {
            // Tears down the previous category's pages before a new adapter replaces them.
            if(adapter!=null){
                adapter.clearAll();
                viewPager.removeAllViews();
                viewPager.setAdapter(null);
            }
            txtShowCurrentCategory.setText(mainCategoryTitle+" > "+ secoundCategoryTitle);
            // Pages are the visible child categories of the selected sub category.
            adapter = new ProductsListAdapter(getSupportFragmentManager(), items(getApplicationContext(), secoundCategoryID));
            viewPager.setAdapter(adapter);
            if (adapter.getCount() != 0) {
              downCategoriesTabs.setViewPager(viewPager);
            }
          }
        });
      }
    });
    scrollableLayout.setDraggableView(linLayDraggableView);
    // Looks up the shown page on each call, so the delegates follow page and category changes.
    final CurrentFragment currentFragment = new CurrentFragmentImpl(viewPager);
    scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
      @Override public boolean canScrollVertically(int direction) {
        final ProductsListFragment fragment = currentFragment.currentFragment();
        return fragment != null && fragment.canScrollVertically(direction);
      }
    });
    scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
      @Override public void onFlingOver(int y, long duration) {
        final ProductsListFragment fragment = currentFragment.currentFragment();
        if (fragment != null) {
          fragment.onFlingOver(y, duration);
        }
      }
    });
    scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
      // Both ends use the same color, so the header keeps that one color at any progress.
      final CCFAnimator mAnimator = CCFAnimator.rgb(getResources().getColor(R.color.middle_category_selected_color), getResources().getColor(R.color.middle_category_selected_color));
      @Override public void onScrollChanged(int y, int oldY, int maxY) {
        final float tabsTranslationY;
        // Below the maximum the tabs stay put. Past it they move down by the overshoot, e.g. y 320
        // with maxY 300 gives 20.
        if (y < maxY) {
          tabsTranslationY = 0F;
        } else {
          tabsTranslationY = y - maxY;
        }
        downCategoriesTabs.setTranslationY(tabsTranslationY);
        final float progress;
        // Fraction of the header scrolled away. Example: y 150 and maxY 300 give 0.5, so the
        // caption is 24 px high, the header is half transparent and the cart hides.
        progress = y / (float) maxY;
        txtShowCurrentCategory.setHeight((int) (48 * progress));
        txtShowCurrentCategory.setVisibility(View.VISIBLE);
        header.setBackgroundColor(mAnimator.getColor(progress));
        header.getMainLayout().setAlpha(1 - progress);
          // The cart button shows only while at most 20% of the header has scrolled away.
          if(progress>.2) {
              fabCart.hide();
          }else{
              fabCart.show();
          }
      }
    });
  }

  private static class CurrentFragmentImpl implements CurrentFragment {
    private final ViewPager mViewPager;
    CurrentFragmentImpl(ViewPager viewPager) {
      mViewPager = viewPager;
    }
    /**
     * Asks the pager's current adapter for the page's live fragment. It returns null when the pager
     * has no adapter or the index is out of range.
     */
    @Override public ProductsListFragment currentFragment() {
      final int index = mViewPager.getCurrentItem();
      final ProductsListAdapter mAdapter = (ProductsListAdapter) mViewPager.getAdapter();
      final ProductsListFragment fragment;
      if (mAdapter != null
              && index >= 0
              && index < mAdapter.getCount()) {
        // FragmentStatePagerAdapter returns the page's existing fragment if it has one, otherwise
        // it creates one through getItem.
        final Fragment f = (Fragment) mAdapter.instantiateItem(mViewPager, index);
        if (f != null) {
          //noinspection ConstantConditions
          fragment = (ProductsListFragment) f;
        } else {
          fragment = null;
        }
      } else {
        fragment = null;
      }
      return fragment;
    }
  }

  /**
   * Reads rows of productCategories whose parent matches mothersId and isShow is 1, highest sort
   * first. Each row becomes a page whose provider builds a new fragment with that row's title and
   * id. Always returns at least one item.
   */
  private static List<ProductsListAdapter.Item> items(Context context, int mothersId) {
    final List<ProductsListAdapter.Item> list;
    list = new ArrayList<>(4);
    // The database file is opened per call and closed once the cursor is read.
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
    final Cursor cursor = db.rawQuery("SELECT * FROM productCategories WHERE prCatParentId LIKE '" + mothersId + "' AND isShow = 1 ORDER BY sort DESC", null);
    while (cursor.moveToNext()) {
      //info
      final int prCatId = cursor.getInt(cursor.getColumnIndex("prCatId"));
      final String prCatTitle = cursor.getString(cursor.getColumnIndex("prCatTitle"));
      list.add(new ProductsListAdapter.Item(prCatTitle, new ProductsListAdapter.Provider() {
        @Override
        public Fragment provide() {
          final Fragment result = new ProductListFragmentRecyclerView();
          final Bundle bundle = new Bundle();
          bundle.putString("CATEGORY_TITLE", prCatTitle);
          bundle.putInt("CATEGORY_ID", prCatId);
          result.setArguments(bundle);
          return result;
        }
      }));
    }
    cursor.close();
    db.close();
    // With no visible children, one page titled by the all_stufs string lists the parent category
    // itself.
    if (list.size() == 0) {
      final String prCatTitle = G.context.getResources().getString(R.string.all_stufs);
      list.add(new ProductsListAdapter.Item(prCatTitle, new ProductsListAdapter.Provider() {
        @Override
        public Fragment provide() {
          final Fragment result = new ProductListFragmentRecyclerView();
          final Bundle bundle = new Bundle();
          bundle.putString("CATEGORY_TITLE", prCatTitle);
          bundle.putInt("CATEGORY_ID", mothersId);
          result.setArguments(bundle);
          return result;
        }
      }));
    }
    return list;
  }

    /**
     * Depends on onCreate having run, since fabCart is null until then.
     */
    public static void refreshCount() {
        fabCart .setCount(HelperProducts.getCountOfBasket(true));
    }

}
