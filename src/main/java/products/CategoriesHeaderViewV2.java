/*
 * Builds a two-row, horizontally scrolling category header from the productCategories table in the
 * main1.sqlite database under G.DIR_DATABASE. About 100 ms after construction it fills the top row
 * with parent-0 categories, colours both rows for the card whose id equals the static
 * selectedMainCategoryId, and fills the middle row with that category's children. Tapping a main
 * card rebuilds the middle row, and building or tapping the middle row reports the chosen child
 * through onCategorySelectedListener. The field imgLastSelectedCategory and the rectangle mRect
 * are shared by the click handlers of both rows. On first run a hand-sliding help overlay is shown
 * until it is touched, and the search card opens products with type code 105.
 */
package products;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import helpers.HelperOpenProducts;

import org.json.JSONObject;

import publics.G;

public class CategoriesHeaderViewV2 extends LinearLayout {

    private LinearLayout categoriesHeaderMainLayout, linLayMiddleCategoriesContainer, linLayMiddleCategoriesBackground;
    private HorizontalScrollView scrollMainCategoriesContainer, scrollMiddleCategoriesContainer;
    /**
     * Static, so every instance shares it; it defaults to 1 and is read only when an instance's
     * delayed load runs, which decides which main category starts selected.
     */
    private static int selectedMainCategoryId = 1;
    /**
     * May be null; it is called once with the first child each time the middle row is built, then
     * once on each middle-row tap.
     */
    private onCategorySelectedListener listener;
    /**
     * Image of the highlighted middle-row card; its tag holds the unselected thumbnail URL, so the
     * next tap can restore it.
     */
    ImageView imgLastSelectedCategory = null;
    private CardView cardSearch;

    /**
     * Shows the loading drawable for an empty or failed URL, caches in memory and on disk, and
     * decodes as RGB_565.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.loading_a)
            .showImageOnFail(R.drawable.loading_a)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public interface onCategorySelectedListener {
        void onCategorySelected(int categoryId, String categoryTitle, int mainCategoryId, String mainCategoryTitle);
    }

    public void setOnCategorySelectedListener(onCategorySelectedListener listener) {
        this.listener = listener;
    }

    public CategoriesHeaderViewV2(Context context) {
        this(context, null);
    }

    public CategoriesHeaderViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoriesHeaderViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CategoriesHeaderViewV2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Changes only the static id, so it affects headers whose delayed load runs after this call;
     * rows already built are not rebuilt, and the title argument is not stored.
     */
    public static void setMainCategory(int categoryId, String categoryTitle) {
        selectedMainCategoryId = categoryId;
    }

    /**
     * Inflates the layout and wires the search card and the help overlay, then posts the
     * main-category load 100 ms later on a new Handler, so a listener set right after construction
     * is already in place for the first notification.
     */
    private void init(Context context) {

        View view = inflate(context, R.layout.view_categories_header, this);
        final LinearLayout linLayHelp1 = view.findViewById(R.id.linLayHelp1);
        final LinearLayout linLayHelp2 = view.findViewById(R.id.linLayHelp2);
        final ImageView imgHandSliding1 = view.findViewById(R.id.imgHandSliding1);
        final ImageView imgHandSliding2 = view.findViewById(R.id.imgHandSliding2);
        categoriesHeaderMainLayout = (LinearLayout) view.findViewById(R.id.categoriesHeaderMainLayout);
        final LinearLayout linLayMainCategoriesContainer = (LinearLayout) view.findViewById(R.id.linLayMainCategoriesContainer);
        linLayMiddleCategoriesContainer = (LinearLayout) view.findViewById(R.id.linLayMiddleCategoriesContainer);
        linLayMiddleCategoriesBackground = (LinearLayout) view.findViewById(R.id.linLayMiddleCategoriesBackground);
        linLayMainCategoriesContainer.setLayoutTransition(new LayoutTransition());
        scrollMiddleCategoriesContainer = (HorizontalScrollView) view.findViewById(R.id.scrollMiddleCategoriesContainer);
        scrollMainCategoriesContainer = (HorizontalScrollView) view.findViewById(R.id.scrollMainCategoriesContainer);
        cardSearch = view.findViewById(R.id.cardSearch);
        cardSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperOpenProducts.openWithTypeCode(105, new JSONObject());
            }
        });

        linLayMiddleCategoriesContainer.setLayoutTransition(new LayoutTransition());
        // The flag reads false until one of the help overlays is touched, so the overlay appears
        // on each construction until then.
        if (!G.preferences.getBoolean("showhelp1", false)) {
            linLayHelp1.setVisibility(View.VISIBLE);
            linLayHelp2.setVisibility(View.VISIBLE);
            // Slides horizontally from -120 to +120 pixels in one second, then reverses forever;
            // both hands share this one animation object.
            TranslateAnimation animation = new TranslateAnimation(-120, 120, 0, 0);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            imgHandSliding1.startAnimation(animation);
            imgHandSliding2.startAnimation(animation);
            // Touching either overlay sets the flag, hides both overlays and stops both
            // animations; returning false leaves the touch unconsumed, so the view's own handling
            // still runs.
            linLayHelp1.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    G.preferences.edit().putBoolean("showhelp1", true).apply();
                    linLayHelp1.setVisibility(View.GONE);
                    linLayHelp2.setVisibility(View.GONE);
                    imgHandSliding1.clearAnimation();
                    imgHandSliding2.clearAnimation();
                    return false;
                }
            });
            linLayHelp2.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    G.preferences.edit().putBoolean("showhelp1", true).apply();
                    linLayHelp1.setVisibility(View.GONE);
                    linLayHelp2.setVisibility(View.GONE);
                    imgHandSliding1.clearAnimation();
                    imgHandSliding2.clearAnimation();
                    return false;
                }
            });
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMainCategories(linLayMainCategoriesContainer, selectedMainCategoryId);
            }
        }, 100);
    }

    /**
     * Filled by getHitRect with the tapped card's bounds in its parent's coordinates, then read by
     * the scroll runnable posted right after.
     */
    private final Rect mRect = new Rect();

    /**
     * Clears the row, then adds one card for each visible child of catId, ordered by descending
     * sort; the database is opened and closed within each call.
     */
    private void setMiddleCategories(final LinearLayout linLayMiddleCategoriesContainer, final int catId, final String selectedMainCategoryTitle) {
        LayoutParams lpMain = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LayoutParams lpImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        linLayMiddleCategoriesContainer.removeAllViews();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        // With no wildcard in the pattern, LIKE acts as a text equality test, so catId 12 matches
        // '12' but not '120'.
        Cursor c = db.rawQuery("SELECT * FROM productCategories WHERE prCatParentId LIKE '" + catId + "' AND isShow = 1 ORDER BY sort DESC", null);
        boolean first = true;

        while (c.moveToNext()) {
            final int categoryId = c.getInt(c.getColumnIndex("prCatId"));
            final String selectedCategoryTitle = c.getString(c.getColumnIndex("prCatTitle"));
            final String selectedCategoryUrl = c.getString(c.getColumnIndex("prCatAppPictureThumbSelect"));
            final String unselectedCategoryUrl = c.getString(c.getColumnIndex("prCatAppPictureThumb"));

            final String selectedCategoryBackgroundColor = c.getString(c.getColumnIndex("selectColor"));
            final String selectedCategoryTextColor = c.getString(c.getColumnIndex("basicColor"));
            final String scroolBackgroundTextColorStart = c.getString(c.getColumnIndex("gardiantStartColor"));
            final String scroolBackgroundTextColorEnd = c.getString(c.getColumnIndex("gardiantEndColor"));

            final LinearLayout category = new LinearLayout(G.context);
            category.setLayoutParams(lpMain);
            category.setLayoutTransition(new LayoutTransition());
            // The tag packs "id|selectedUrl" so the click handler can read both back by splitting
            // on the pipe.
            category.setTag(categoryId + "|" + selectedCategoryUrl);
            // Posted once per card; after layout, each run returns the middle scroll view to its
            // left edge.
            post(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView parent = (HorizontalScrollView) linLayMiddleCategoriesContainer.getParent();
                    parent.smoothScrollTo(0, 0);
                }
            });
            final ImageView img = new ImageView(G.context);
            img.setLayoutParams(lpImage);
            img.setAdjustViewBounds(true);
            img.setTag(unselectedCategoryUrl);

            // The first cursor row, which has the highest sort value, starts selected; if its
            // colour does not parse, the card just keeps no background.
            if (first) {
                try {
                    category.setBackgroundColor(Color.parseColor(selectedCategoryBackgroundColor));
                } catch (Exception e) {

                }

                imageLoader.displayImage(c.getString(c.getColumnIndex("prCatAppPictureThumbSelect")), img, options);
                imgLastSelectedCategory = img;
                // Called synchronously while the row is still being built, before the remaining
                // cards are added.
                if (listener != null) {
                    listener.onCategorySelected(categoryId, selectedCategoryTitle, catId, selectedMainCategoryTitle);
                }
                first = false;
            } else {
                imageLoader.displayImage(c.getString(c.getColumnIndex("prCatAppPictureThumb")), img, options);
            }

            category.addView(img);
            category.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag[0] is the category id and tag[1] is the selected-state thumbnail URL.
                    String[] tag = v.getTag().toString().split("\\|");
                    Log.i("LOG", "selected category:" + tag[0]);

                    imageLoader.displayImage(imgLastSelectedCategory.getTag().toString(), imgLastSelectedCategory, options);
                    imgLastSelectedCategory = img;
                    // Passes a focus request up the hierarchy to the horizontal scroll view that
                    // holds the row.
                    v.getParent().requestChildFocus(v, v);
                    clearAllBackgroundsColor(linLayMiddleCategoriesContainer);
                    try {
                        v.setBackgroundColor(Color.parseColor(selectedCategoryBackgroundColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imageLoader.displayImage(tag[1], img, options);

                    /*init coordinates of the selected category*/
                    v.getHitRect(mRect);
                    /*scroll to the selected category*/
                    post(new Runnable() {
                        @Override
                        public void run() {
                            final HorizontalScrollView parent =
                                    (HorizontalScrollView) linLayMiddleCategoriesContainer.getParent();
                            // Puts the card's left edge 150 px from the view's start; for example,
                            // left 600 scrolls to 450, and left 100 gives -50, which the scroll
                            // view clamps to 0.
                            parent.smoothScrollTo(mRect.left - 150, 0);
                        }
                    });
                    if (listener != null) {
                        // The id comes from the tag, while both titles are the values captured
                        // when this card was built.
                        listener.onCategorySelected(Integer.parseInt(tag[0]), selectedCategoryTitle, catId, selectedMainCategoryTitle);
                    }
                }
            });
            linLayMiddleCategoriesContainer.addView(category);
        }
        c.close();
        db.close();

    }

    /**
     * Every child is cast to ViewGroup, which holds for the LinearLayout cards that
     * setMiddleCategories adds.
     */
    private void clearAllBackgroundsColor(LinearLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup categoryTemp = (ViewGroup) container.getChildAt(i);
            categoryTemp.setBackgroundColor(Color.TRANSPARENT);
        }
    }




    /**
     * Removes the view at index 1 from each child; a child with no such view throws, the catch
     * ignores it, and the loop moves on.
     */
    private void clearAllSelected(LinearLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            try {
                ViewGroup categoryTemp = (ViewGroup) container.getChildAt(i);
                categoryTemp.removeViewAt(1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds one card per top-level category, each one third of the screen wide. The card whose id
     * equals selectedId colours both rows and fills the middle row.
     */
    private void setMainCategories(LinearLayout linLayMainCategoriesContainer, int selectedId) {
        /*initialize variables*/
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The cast requires the view's context to be an Activity; the width is in pixels.
        final int screenWidth = displaymetrics.widthPixels;
        LayoutParams lpImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        linLayMainCategoriesContainer.removeAllViews();
        /*load categories...*/
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        Cursor c = db.rawQuery("SELECT * FROM productCategories WHERE prCatParentId LIKE '0' AND isShow = 1 ORDER BY sort DESC", null);

        while (c.moveToNext()) {
            final int categoryId = c.getInt(c.getColumnIndex("prCatId"));
            final String categoryTitle = c.getString(c.getColumnIndex("prCatTitle"));
            String selectedCategoryBackgroundColor = c.getString(c.getColumnIndex("selectColor"));
            final String selectedCategoryTextColor = c.getString(c.getColumnIndex("basicColor"));
            String scroolBackgroundTextColorStart = c.getString(c.getColumnIndex("gardiantStartColor"));
            String scroolBackgroundTextColorEnd = c.getString(c.getColumnIndex("gardiantEndColor"));
            // Each card is a third of the screen width, e.g. 1080 px gives 360 px before margins.
            LayoutParams layoutParams = new LayoutParams(screenWidth / 3, LayoutParams.WRAP_CONTENT);
            // Vertical margin is the dimension, already in pixels. The horizontal margin is half of
            // that, so neighbouring cards are spaced one full sp apart.
            final int sp = (int) getResources().getDimension(R.dimen.defult_medium_space);
            int mp = sp / 2;
            layoutParams.setMargins(mp, sp, mp, sp);
            final CardView category = new CardView(G.context);
            category.setCardElevation(6);
            category.setLayoutParams(layoutParams);
            // basicColor must be a string that Color.parseColor accepts, e.g. "#RRGGBB", because
            // no handler surrounds this call.
            category.setBackgroundColor(Color.parseColor(selectedCategoryTextColor));
            category.setLayoutTransition(new LayoutTransition());
            category.setTag(categoryId);

            final ImageView img = new ImageView(G.context);
            img.setLayoutParams(lpImage);
            img.setAdjustViewBounds(true);
            imageLoader.displayImage(c.getString(c.getColumnIndex("prCatAppPictureThumb")), img, options);
            category.addView(img);

            // The match is handled inside the loop, so the middle row is built before later main
            // cards are added; if no id matches, the middle row stays as it was.
            if (categoryId == selectedId) {
                linLayMainCategoriesContainer.setBackgroundColor(Color.parseColor(selectedCategoryTextColor));
                scrollMiddleCategoriesContainer.setBackgroundColor(Color.parseColor(selectedCategoryTextColor));
                setMiddleCategories(linLayMiddleCategoriesContainer, categoryId, categoryTitle);
            }
            // A tap reports nothing itself; setMiddleCategories notifies the listener with the new
            // first child.
            category.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getParent().requestChildFocus(v, v);
                    clearAllSelected(linLayMainCategoriesContainer);
                    linLayMainCategoriesContainer.setBackgroundColor(Color.parseColor(selectedCategoryTextColor));
                    scrollMiddleCategoriesContainer.setBackgroundColor(Color.parseColor(selectedCategoryTextColor));
                    v.getHitRect(mRect);
                    // This runnable runs before the scroll-to-start runnables that
                    // setMiddleCategories posts next, so those later posts decide where the middle
                    // row ends up.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            final HorizontalScrollView parent =
                                    (HorizontalScrollView) linLayMiddleCategoriesContainer.getParent();
                            parent.smoothScrollTo(mRect.left - 150, 0);
                            scrollMainCategoriesContainer.smoothScrollTo(mRect.left - 150, 0);
                        }
                    });
                    setMiddleCategories(linLayMiddleCategoriesContainer, categoryId, categoryTitle);
                }
            });
            linLayMainCategoriesContainer.addView(category);
        }

        c.close();
        db.close();
    }

    /**
     * Returns the root layout found in the inflated XML, so callers can reach it directly.
     */
    public LinearLayout getMainLayout() {
        return categoriesHeaderMainLayout;
    }


}
