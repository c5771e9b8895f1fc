/*
 * Robolectric test of the contact screen after App.start has synced the contacts. It checks that
 * there are seven cards and that the phone card starts a dial intent for its number. It also
 * checks that the mail card, with two apps registered for HTML mail, starts exactly one chooser.
 */
package contact;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import publics.G;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactUsTest {

    @Test
    public void showsTheSyncedContactsAndAPhoneCardDials() throws Exception {
        App.start();
        ActivityContactUs screen = Robolectric.buildActivity(ActivityContactUs.class).setup().get();

        LinearLayout cards = screen.findViewById(R.id.linLay_contact_us_container_layout);
        assertEquals(7, cards.getChildCount());
        // The phone card sits at index 1 and the mail card at index 5 of the container's seven
        // children.
        CustomContactItem phone = (CustomContactItem) cards.getChildAt(1);
        assertEquals("تلفن دفتر", ((TextView) phone.findViewById(R.id.txtContactItemTitle)).getText().toString());
        phone.findViewById(R.id.LinearLayoutContactItemMain).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02155550000", dial.getDataString());

        // With two e-mail apps, tapping the mail card opens one chooser, for the first of them.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/html");
        // Both apps are registered in the shadow package manager for the same ACTION_SEND
        // text/html intent, so the screen finds two matches.
        for (String app : new String[]{"com.example.email", "org.example.email"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Compose";
            shadowOf(G.context.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        CustomContactItem mail = (CustomContactItem) cards.getChildAt(5);
        assertEquals("ایمیل", ((TextView) mail.findViewById(R.id.txtContactItemTitle)).getText().toString());
        mail.findViewById(R.id.LinearLayoutContactItemMain).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps an intent pinned to the first app, and a second getNextStartedActivity
        // returning null shows that nothing else was started.
        assertEquals("com.example.email", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
