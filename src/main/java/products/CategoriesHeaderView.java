/*
 * Builds a two-row category header from the productCategories table in a local SQLite file. The
 * top row holds top-level categories and the lower row holds the subcategories of one main
 * category. init inflates the layout and shows a swipe hint until it is first touched, then after
 * 100 ms calls setMainCategories for the static selectedMainCategoryId. setMainCategories marks
 * the matching main item and calls setMiddleCategories, which highlights the first subcategory and
 * reports it to the listener. Click handlers rebuild or re-highlight the rows and share
 * imgLastSelectedCategory and mRect.
 */
package products;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import publics.G;

/**
 * Every constructor ends in init, and setMainCategories casts getContext() to Activity, so the
 * view must be created with an Activity context.
 */
public class CategoriesHeaderView extends LinearLayout {

    private HorizontalScrollView scrollMiddleCategoriesContainer;
    /**
     * The middle-row image now showing its "select" picture; its tag holds the plain thumbnail URL
     * so the picture can be put back when another item is clicked.
     */
    ImageView imgLastSelectedCategory = null;

    /**
     * Shared by every thumbnail load. Missing or failed images show loading_a, and RGB_565 stores
     * 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.loading_a)
            .showImageOnFail(R.drawable.loading_a)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private LinearLayout linLayMiddleCategoriesContainer;
    private LinearLayout categoriesHeaderMainLayout;
    /**
     * Filled by getHitRect in the click handlers and read later by the posted scroll runnables.
     */
    private final Rect mRect = new Rect();
    private onCategorySelectedListener listener;
    /**
     * Static, so every header instance reads the same value; it starts at 1 and only
     * setMainCategory changes it, not clicks.
     */
    private static int selectedMainCategoryId = 1;


    public CategoriesHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public CategoriesHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    public void setOnCategorySelectedListener(onCategorySelectedListener listener) {
        this.listener = listener;
    }

    public CategoriesHeaderView(Context context) {
        this(context, null);
    }

    public CategoriesHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the id is stored, and it takes effect the next time a header builds its main row.
     */
    public static void setMainCategory(int mainCatId, String mainCatTitle) {
        selectedMainCategoryId = mainCatId;
    }

    private void init(final Context context) {

        final View view = inflate(context, R.layout.view_categories_header, this);

        final LinearLayout linLayHelp1 = (LinearLayout) view.findViewById(R.id.linLayHelp1);
        final LinearLayout linLayHelp2 = (LinearLayout) view.findViewById(R.id.linLayHelp2);
        final ImageView imgHandSliding1 = (ImageView) view.findViewById(R.id.imgHandSliding1);
        final ImageView imgHandSliding2 = (ImageView) view.findViewById(R.id.imgHandSliding2);
        categoriesHeaderMainLayout = (LinearLayout) view.findViewById(R.id.categoriesHeaderMainLayout);
        final LinearLayout linLayMainCategoriesContainer = (LinearLayout) view.findViewById(R.id.linLayMainCategoriesContainer);
        linLayMiddleCategoriesContainer = (LinearLayout) view.findViewById(R.id.linLayMiddleCategoriesContainer);
        final HorizontalScrollView scrollMainCategoriesContainer = (HorizontalScrollView) view.findViewById(R.id.scrollMainCategoriesContainer);


        // Lets rebuilt rows animate their children being removed and added.
        linLayMainCategoriesContainer.setLayoutTransition(new LayoutTransition());

        scrollMiddleCategoriesContainer = (HorizontalScrollView) view.findViewById(R.id.scrollMiddleCategoriesContainer);
        linLayMiddleCategoriesContainer.setLayoutTransition(new LayoutTransition());

        // The key defaults to false, so the hint shows until a touch on either overlay stores
        // true; later headers then skip it.
        if (!G.preferences.getBoolean("showhelp1", false)) {

            linLayHelp1.setVisibility(VISIBLE);
            linLayHelp2.setVisibility(VISIBLE);
            // Moves from -120 to +120 px sideways over 1 s, then reverses, forever; both hand
            // images run this one animation object.
            TranslateAnimation translateAnimation = new TranslateAnimation(-120, 120, 0, 0);
            translateAnimation.setDuration(1000);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            imgHandSliding1.startAnimation(translateAnimation);
            imgHandSliding2.startAnimation(translateAnimation);

            linLayHelp1.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    G.preferences.edit().putBoolean("showhelp1", true).apply();
                    linLayHelp1.setVisibility(GONE);
                    linLayHelp2.setVisibility(GONE);
                    imgHandSliding1.clearAnimation();
                    imgHandSliding2.clearAnimation();
                    // Returning false leaves the touch unconsumed, so the view still handles it
                    // after the hint is hidden.
                    return false;
                }
            });

            linLayHelp2.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    G.preferences.edit().putBoolean("showhelp1", true).apply();
                    linLayHelp1.setVisibility(GONE);
                    linLayHelp2.setVisibility(GONE);
                    imgHandSliding1.clearAnimation();
                    imgHandSliding2.clearAnimation();
                    return false;
                }
            });
        }
        // Because the rows are built 100 ms later, a listener set right after construction is
        // already in place when the first subcategory is reported.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMainCategories(linLayMainCategoriesContainer, selectedMainCategoryId);
            }
        }, 100);

    }

    private void setMiddleCategories(final LinearLayout linLayMiddleCategoriesContainer, final int parentId, final String parentTitle) {

        LayoutParams layoutParamslinLayMainCategories = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LayoutParams layoutParamsimgCategory = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        final ImageLoader imageLoader = ImageLoader.getInstance();

        // Drops the subcategories of the previous main category before the new ones are added.
        linLayMiddleCategoriesContainer.removeAllViews();
        boolean firstTime = true;


        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/" + "main1.sqlite", null);

        // With no % or _ in the pattern, LIKE just compares the text of prCatParentId with the
        // number; for example, parentId 5 matches '5'. Rows come out highest sort first.
        Cursor cursor = db.rawQuery("SELECT * FROM productCategories WHERE prCatParentId LIKE '" + parentId + "' AND isShow = 1 ORDER BY sort DESC", null);


        while (cursor.moveToNext()) {

            final int prCatId = cursor.getInt(cursor.getColumnIndex("prCatId"));
            final String prCatTitle = cursor.getString(cursor.getColumnIndex("prCatTitle"));
            String prCatAppPictureThumbSelect = cursor.getString(cursor.getColumnIndex("prCatAppPictureThumbSelect"));
            String pictureUrl = cursor.getString(cursor.getColumnIndex("prCatAppPictureThumb"));

            final LinearLayout linLayCategory = new LinearLayout(G.context);
            linLayCategory.setLayoutParams(layoutParamslinLayMainCategories);
            linLayCategory.setLayoutTransition(new LayoutTransition());
            // Packs the id and the selected-picture URL for the click handler; for example, id 12
            // with "a.png" gives "12|a.png".
            linLayCategory.setTag(prCatId + "|" + prCatAppPictureThumbSelect);

            // Each row posts a scroll of the middle strip back to its start. The cast relies on
            // the container's parent in the layout being a HorizontalScrollView.
            post(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView scroll = (HorizontalScrollView) linLayMiddleCategoriesContainer.getParent();
                    scroll.smoothScrollTo(0, 0);
                }
            });

            final ImageView img = new ImageView(G.context);
            img.setLayoutParams(layoutParamsimgCategory);
            img.setAdjustViewBounds(true);
            // Keeps the unselected thumbnail URL so this image can be restored when it loses
            // selection.
            img.setTag(pictureUrl);

            //high light selected item
            if (firstTime) {
                // Only the first row, the one with the highest sort, gets this path. If the query
                // returns no rows, nothing is highlighted, the listener is not called, and
                // imgLastSelectedCategory keeps its old image.
                linLayCategory.setBackgroundColor(getResources().getColor(R.color.middle_category_selected_color));

                imageLoader.displayImage(cursor.getString(cursor.getColumnIndex("prCatAppPictureThumbSelect")), img, options);

                imgLastSelectedCategory = img;
                firstTime = false;

                if (listener != null) {
                    listener.onCategorySelected(prCatId, prCatTitle, parentId, parentTitle);
                }
            } else {
                imageLoader.displayImage(cursor.getString(cursor.getColumnIndex("prCatAppPictureThumb")), img, options);
            }


            linLayCategory.addView(img);

            linLayCategory.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // split takes a regex, so the pipe must be escaped; "12|a.png" gives ["12",
                    // "a.png"].
                    String[] split = view.getTag().toString().split("\\|");

                    Log.i("LOG", "selected category:" + split[0]);

                    //set unselected category icon
                    imageLoader.displayImage(imgLastSelectedCategory.getTag().toString(), imgLastSelectedCategory, options);
                    //save a last selected item to set unselected category icon again!
                    imgLastSelectedCategory = img;

                    //handle directionality of list
                    view.getParent().requestChildFocus(view, view);

                    // Clears every middle item's background so only the clicked one stays
                    // highlighted.
                    clearAllBackgroundsColor(linLayMiddleCategoriesContainer);
                    view.setBackgroundColor(getResources().getColor(R.color.middle_category_selected_color));

                    //put selected category icon
                    imageLoader.displayImage(split[1], img, options);

                    // The hit rect is in the strip's coordinates, so the scroll puts the item 150
                    // px from the left edge; for example, left 600 scrolls to 450. smoothScrollTo
                    // clamps, so left 100 scrolls to 0.
                    view.getHitRect(mRect);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            HorizontalScrollView scroll = (HorizontalScrollView) linLayMiddleCategoriesContainer.getParent();
                            scroll.smoothScrollTo(mRect.left - 150, 0);
                        }
                    });

                    if (listener != null) {
                        // The id comes from the tag, and the title is the one captured for this
                        // row.
                        listener.onCategorySelected(Integer.parseInt(split[0]), prCatTitle, parentId, parentTitle);
                    }
                }
            });

            linLayMiddleCategoriesContainer.addView(linLayCategory);
        }

        // Each call opens its own connection to main1.sqlite and closes it here once all rows are
        // added.
        cursor.close();
        db.close();
    }


    /**
     * Colour 0 is fully transparent. Each child is cast to ViewGroup, which holds for the
     * LinearLayout items built in setMiddleCategories.
     */
    private void clearAllBackgroundsColor(LinearLayout linLayMainCategoriesContainer) {
        for (int i = 0; i < linLayMainCategoriesContainer.getChildCount(); i++) {
            ViewGroup linLayCategoryItem = (ViewGroup) linLayMainCategoriesContainer.getChildAt(i);
            linLayCategoryItem.setBackgroundColor(0);
        }

    }

    /**
     * Removes index 1 of each frame, the selection overlay added after the thumbnail at index 0.
     * The empty catch lets the loop continue for any frame where the removal fails.
     */
    private void clearAllSelected(LinearLayout linLayMainCategoriesContainer) {
        for (int i = 0; i < linLayMainCategoriesContainer.getChildCount(); i++) {
            try {
                ViewGroup frame = (ViewGroup) linLayMainCategoriesContainer.getChildAt(i);
                frame.removeViewAt(1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the screen width in pixels so each main item takes a third of it; for example, 1080 px
     * gives 360 px items, three per screen.
     */
    private void setMainCategories(final LinearLayout linLayMainCategoriesContainer, final int categoryId) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int width = displaymetrics.widthPixels;

        LayoutParams layoutParamslinLayMainCategories = new LayoutParams(width / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        final LayoutParams layoutParamsimgCategory = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageLoader imageLoader = ImageLoader.getInstance();

        linLayMainCategoriesContainer.removeAllViews();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/" + "main1.sqlite", null);

        // A parent id of '0' selects the top-level categories.
        Cursor cursor = db.rawQuery("SELECT * FROM productCategories WHERE prCatParentId LIKE '0' AND isShow = 1 ORDER BY sort DESC", null);


        while (cursor.moveToNext()) {

            final int prCatId = cursor.getInt(cursor.getColumnIndex("prCatId"));
            final String prCatTitle = cursor.getString(cursor.getColumnIndex("prCatTitle"));

            final FrameLayout frameLayout = new FrameLayout(G.context);
            frameLayout.setLayoutParams(layoutParamslinLayMainCategories);
            frameLayout.setLayoutTransition(new LayoutTransition());
            frameLayout.setTag(prCatId);

            final ImageView img = new ImageView(G.context);
            img.setLayoutParams(layoutParamsimgCategory);
            img.setAdjustViewBounds(true);

            imageLoader.displayImage(cursor.getString(cursor.getColumnIndex("prCatAppPictureThumb")), img, options);

            frameLayout.addView(img);

            // If no row matches categoryId, no overlay is added and the middle row is not rebuilt.
            if (prCatId == categoryId) {
                ImageView imgSelected = new ImageView(G.context);
                imgSelected.setLayoutParams(layoutParamsimgCategory);
                imgSelected.setBackgroundResource(R.drawable.ic_img_select);
                frameLayout.addView(imgSelected);
                // Runs while this cursor is still open, so a second connection to the same file is
                // opened and closed inside the loop.
                setMiddleCategories(linLayMiddleCategoriesContainer, prCatId, prCatTitle);
            }

            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    //handle directionality of list
                    view.getParent().requestChildFocus(view, view);

                    // Removing the old overlay first and adding the new one after the thumbnail
                    // keeps the overlay at index 1, where clearAllSelected expects it.
                    clearAllSelected(linLayMainCategoriesContainer);
                    ImageView imgSelected = new ImageView(G.context);
                    imgSelected.setLayoutParams(layoutParamsimgCategory);
                    imgSelected.setBackgroundResource(R.drawable.ic_img_select);
                    ((FrameLayout) view).addView(imgSelected);

                    // Both strips are scrolled using the main item's left edge minus 150 px; the
                    // middle row is then rebuilt from this category, and its first subcategory is
                    // reported.
                    view.getHitRect(mRect);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            HorizontalScrollView scroll = (HorizontalScrollView) linLayMiddleCategoriesContainer.getParent();
                            scroll.smoothScrollTo(mRect.left - 150, 0);

                            scroll = (HorizontalScrollView) linLayMainCategoriesContainer.getParent();
                            scroll.smoothScrollTo(mRect.left - 150, 0);
                        }
                    });
                    setMiddleCategories(linLayMiddleCategoriesContainer, prCatId, prCatTitle);
                }
            });

            linLayMainCategoriesContainer.addView(frameLayout);
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns the root layout found in init.
     */
    public LinearLayout getMainLayout() {
        return categoriesHeaderMainLayout;
    }

    /**
     * Receives the subcategory's id and title plus its main category's id and title. It is called
     * when a middle row is built, for the first subcategory, and on each middle-item click.
     */
    public interface onCategorySelectedListener {
        void onCategorySelected(int id, String title, int parentId, String parentTitle);
    }


}
