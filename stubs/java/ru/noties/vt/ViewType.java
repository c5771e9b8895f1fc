// Stand-in for ru.noties.vt.ViewType (noties' ViewTypes library, not served by any registry): creates
// and binds the views of one item class for ViewTypesAdapter.
package ru.noties.vt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewType<T, H extends Holder> {

    public abstract H createView(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindView(Context context, H holder, T item, List<Object> payloads);
}
