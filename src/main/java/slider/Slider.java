package slider;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;

import custom.FixedSpeedScroller;
import helpers.HelperOpenProducts;
import helpers.HelperOpenThings;
import publics.G;

/**
 * Picture slider on a ViewPager: one page per slide {picLink, clickType, clickValue}, moving to
 * the next page every interval ms once started and back to the first after the last. A tap opens
 * the slide's clickType/clickValue as the home blocks do. The pager's page-change listener is left
 * to the caller (the page indicator).
 */
public class Slider {
    private final ViewPager pager;
    private final int interval;
    private final ArrayList<JSONObject> slides = new ArrayList<>();
    /**
     * Reschedules itself every interval even with zero or one slide, so slides added later start
     * moving without another start().
     */
    private final Runnable showNextSlide = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                // Wraps to the first page after the last: with 3 slides, page 2 goes to (2 + 1) %
                // 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            G.HANDLER.postDelayed(this, interval);
        }
    };
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            JSONObject slide = slides.get(position);
            // Any JSONException leaves the page without a click handler. The view is still added,
            // so the pager gets a page for every slide.
            try {
                ImageLoader.getInstance().displayImage(slide.getString("picLink"), imageView);
                final int clickType = slide.getInt("clickType");
                // clickValue is a JSON string, as in the home blocks; a slide whose value does not
                // parse gets no click.
                final JSONObject clickValue = new JSONObject(slide.getString("clickValue"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Codes below 100 go to HelperOpenThings, which is given the current
                        // activity. Codes of 100 and above go to HelperOpenProducts.
                        if (clickType < 100) {
                            HelperOpenThings.openWithTypeCode(G.currentActivity, clickType, clickValue);
                        } else {
                            HelperOpenProducts.openWithTypeCode(clickType, clickValue);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * With fixedSpeed the pager changes pages in a steady 1000 ms (FixedSpeedScroller) instead of
     * the quick default scroll.
     */
    public Slider(ViewPager pager, boolean fixedSpeed, int interval) {
        this.pager = pager;
        this.interval = interval;
        if (fixedSpeed) {
            try {
                // Reaches ViewPager's private mScroller by reflection. If the field is missing,
                // the pager keeps its default scroller and still pages.
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext());
                scroller.setFixedDuration(1000);
                mScroller.set(pager, scroller);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        pager.setAdapter(adapter);
    }

    public void addSlids(JSONArray slidesArray) throws JSONException {
        for (int i = 0; i < slidesArray.length(); i++) {
            slides.add(slidesArray.getJSONObject(i));
        }
        // Needed so the pager picks up the new count.
        adapter.notifyDataSetChanged();
    }

    public void start() {
        // Removing first stops repeated start() calls from stacking several timers.
        G.HANDLER.removeCallbacks(showNextSlide);
        G.HANDLER.postDelayed(showNextSlide, interval);
    }

    public int getSlidesNumber() {
        return slides.size();
    }
}
