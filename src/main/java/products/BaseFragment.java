/*
 * Gives fragments typed view lookups in their own view or a given parent, returning null when
 * there is none.
 */
package products;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {
    protected <V extends View> V findView(int viewId) {
        return findView(getView(), viewId);
    }

    protected <V extends View> V findView(View parent, int viewId) {
        return parent == null ? null : (V) parent.findViewById(viewId);
    }
}
