package helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a view's layout params from one width and height to another over duration ms. A
 * negative size (MATCH_PARENT, WRAP_CONTENT) is applied as it is, not interpolated.
 */
public class ResizeAnimation extends Animation {
    private final View view;
    private final int fromWidth, fromHeight, toWidth, toHeight;

    public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight, int duration) {
        this.view = view;
        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().width = interpolate(fromWidth, toWidth, interpolatedTime);
        view.getLayoutParams().height = interpolate(fromHeight, toHeight, interpolatedTime);
        view.requestLayout();
    }

    private static int interpolate(int from, int to, float time) {
        // If either end is negative, the target is applied from the first frame. For example,
        // WRAP_CONTENT to 300 jumps to 300 at once.
        if (from < 0 || to < 0) {
            return to;
        }
        // From 100 to 300 at time 0.25 gives 150. The cast truncates toward zero.
        return (int) (from + (to - from) * time);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
