// Stand-in for ru.noties.vt.ViewTypesAdapter (noties' ViewTypes library, not served by any registry):
// a RecyclerView adapter that picks, for each item, the ViewType registered for the item's class.
package ru.noties.vt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewTypesAdapter<T> extends RecyclerView.Adapter<Holder> {

    public static <T> Builder<T> builder(Class<T> base) {
        return new Builder<>();
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Class<?>> types;
    private final List<ViewType<?, ?>> viewTypes;
    private List<? extends T> items;

    private ViewTypesAdapter(Context context, List<Class<?>> types, List<ViewType<?, ?>> viewTypes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.types = types;
        this.viewTypes = viewTypes;
    }

    /** Keeps the list itself (not a copy), so later changes to it show after notifyDataSetChanged. */
    public void setItems(List<? extends T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> itemClass = items.get(position).getClass();
        int index = types.indexOf(itemClass);
        for (int i = 0; index < 0 && i < types.size(); i++) {
            if (types.get(i).isAssignableFrom(itemClass)) {
                index = i;
            }
        }
        if (index < 0) {
            throw ViewTypesException.newInstance("No ViewType registered for %s", itemClass.getName());
        }
        return index;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewTypes.get(viewType).createView(inflater, parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        ViewType<Object, Holder> viewType = (ViewType<Object, Holder>) viewTypes.get(holder.getItemViewType());
        viewType.bindView(context, holder, items.get(position), payloads);
    }

    public static class Builder<T> {

        private final List<Class<?>> types = new ArrayList<>();
        private final List<ViewType<?, ?>> viewTypes = new ArrayList<>();
        private boolean hasStableIds;

        public Builder<T> register(Class<? extends T> type, ViewType<? extends T, ? extends Holder> viewType) {
            types.add(type);
            viewTypes.add(viewType);
            return this;
        }

        public Builder<T> setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
            return this;
        }

        public ViewTypesAdapter<T> build(Context context) {
            ViewTypesAdapter<T> adapter = new ViewTypesAdapter<>(context, types, viewTypes);
            adapter.setHasStableIds(hasStableIds);
            return adapter;
        }
    }
}
