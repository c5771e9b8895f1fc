package custom;

import android.view.View;
import android.view.ViewGroup;

public class Util {

    /**
     * Whether v (when checkV is true) or any child under the point (x, y), in v's coordinates,
     * can scroll vertically by dy; the vertical counterpart of ViewPager.canScroll.
     */
    public static boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        // Only a group's children are searched. A plain view is judged by itself alone, and only
        // when checkV is true.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            // Topmost children first, as they receive the touch first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                // The point is moved by the group's scroll and the child's offset into the child's
                // coordinates. Children are always checked themselves (checkV true).
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // A finger moving down (dy > 0) scrolls the content up.
        return checkV && v.canScrollVertically(-dy);
    }
}
