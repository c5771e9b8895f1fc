package slider;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    @Test
    public void slidesAdvanceEachIntervalAndWrapToTheFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        Slider slider = new Slider(pager, true, 7000);
        slider.addSlids(new JSONArray("[{picLink:'assets://slide11.jpg',clickType:2,clickValue:'{\"tag\":\"low\"}'},"
                + "{picLink:'assets://slide22.jpg',clickType:2,clickValue:'{\"tag\":\"low\"}'},"
                + "{picLink:'assets://slide33.png',clickType:2,clickValue:'{\"tag\":\"low\"}'}]"));
        slider.start();

        int[] expected = {0, 1, 2, 0};
        for (int page : expected) {
            assertEquals(page, pager.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        }
    }
}
