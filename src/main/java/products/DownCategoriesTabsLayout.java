package products;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A scrolling row of DownCategoriyTabItem tabs, one per page of the pager given to
 * setViewPager and titled by the adapter's page titles. The selected tab follows the pager, and a
 * tap on a tab shows its page.
 */
public class DownCategoriesTabsLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public DownCategoriesTabsLayout(Context context) {
        this(context, null);
    }

    public DownCategoriesTabsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownCategoriesTabsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The row is kept at least as wide as this view, even when the tabs are fewer than fit.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Called again on every subcategory change: the tabs are rebuilt from the pager's current
     * adapter and the listener on the previous pager is dropped.
     */
    public void setViewPager(ViewPager pager) {
        // Left in place, the old pager would keep moving the selection on the rebuilt tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        tabsContainer.removeAllViews();
        // The pager must already have its adapter; the count is read from it here.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            DownCategoriyTabItem tab = new DownCategoriyTabItem(getContext());
            // Concatenation turns a null title into the text "null".
            tab.setText("" + pager.getAdapter().getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at tap time, so a tap always drives the pager most
                    // recently given.
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(pageChangeListener);
        // The listener reports only later page changes, so the starting page is marked here.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            DownCategoriyTabItem tab = (DownCategoriyTabItem) tabsContainer.getChildAt(i);
            if (i == position) {
                tab.setSelectedItem();
                // Brings the selected tab to the middle of the row when the row is wider than the
                // screen.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            } else {
                tab.setUnSelectedItem();
            }
        }
    }
}
