package testsupport;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import publics.G;

/**
 * A paged list of 15 rows, 10 a page: signed out meanwhile, its second page is refused and the
 * header shows the server's message; signed in again, the next scroll loads that page.
 */
public final class Paging {

    private Paging() {
    }

    public static void refusedPageLoadsOnTheNextScroll(Activity list, String temp) throws Exception {
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        final TextView header = (TextView) list.findViewById(R.id.txtCustomHeaderDescription);
        // The first page of 10 has to be bound and laid out, or the scroll below has nothing to
        // move.
        Wait.until(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);

        // With an unknown TMP, the server refuses the next page request.
        G.preferences.edit().putString("TMP", "expired").apply();
        rows.scrollBy(0, 5000);
        Wait.until(() -> header.getText().toString().equals("کاربر شناخته نشد؛ لطفا دوباره وارد شوید"));

        G.preferences.edit().putString("TMP", temp).apply();
        // Scrolls back and forth so the list asks again for the page it failed on. A count of 15
        // means the remaining 5 arrived.
        rows.scrollBy(0, -5000);
        rows.scrollBy(0, 1);
        rows.scrollBy(0, 5000);
        Wait.until(() -> rows.getAdapter().getItemCount() == 15);
    }
}
