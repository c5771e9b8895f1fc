package contact;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactUsTest {

    @Test
    public void showsTheSyncedContactsAndAPhoneCardDials() throws Exception {
        App.start();
        ActivityContactUs screen = Robolectric.buildActivity(ActivityContactUs.class).setup().get();

        LinearLayout cards = screen.findViewById(R.id.linLay_contact_us_container_layout);
        assertEquals(7, cards.getChildCount());
        CustomContactItem phone = (CustomContactItem) cards.getChildAt(1);
        assertEquals("تلفن دفتر", ((TextView) phone.findViewById(R.id.txtContactItemTitle)).getText().toString());
        phone.findViewById(R.id.LinearLayoutContactItemMain).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02155550000", dial.getDataString());
    }
}
