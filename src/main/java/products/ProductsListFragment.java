/*
 * Base type for pager pages that take scroll checks and fling handoffs from the activity.
 */
package products;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

abstract class ProductsListFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {
}
