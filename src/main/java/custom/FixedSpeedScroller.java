package custom;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller that ignores the duration asked for and always scrolls in the fixed duration, so a
 * ViewPager using it changes pages at one steady speed.
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setFixedDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration asked for is dropped. Every scroll takes mDuration ms, and a scroll already
        // running keeps the duration it started with.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would use Scroller's own default, so it is routed here as well.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
