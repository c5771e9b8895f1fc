// Stand-in for ru.noties.vt.Holder (noties' ViewTypes library, not served by any registry): the
// RecyclerView view holder every ViewType creates.
package ru.noties.vt;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Holder extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }
}
