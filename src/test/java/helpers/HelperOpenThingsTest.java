package helpers;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import basket.OrdersListActivity;
import content.ActivityContent;
import support.ActivityWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperOpenThingsTest {

    @Test
    public void clickTypesOpenTheirScreensWithTheirValues() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        HelperOpenThings.openWithTypeCode(activity, 1, new JSONObject("{title:'قبض',link:'https://shop.example/page/bill',removeFooter:1}"));
        Intent web = shadow.getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("قبض", web.getStringExtra("title"));
        assertEquals("https://shop.example/page/bill", web.getStringExtra("link"));
        assertEquals(0, web.getIntExtra("removeHeader", -1));
        assertEquals(1, web.getIntExtra("removeFooter", -1));

        HelperOpenThings.openWithTypeCode(activity, 2, new JSONObject("{tag:'low'}"));
        Intent content = shadow.getNextStartedActivity();
        assertEquals(ActivityContent.class.getName(), content.getComponent().getClassName());
        assertEquals("low", content.getStringExtra("TAG"));

        HelperOpenThings.openWithTypeCode(activity, 3, new JSONObject("{className:'basket.OrdersListActivity'}"));
        assertEquals(OrdersListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
