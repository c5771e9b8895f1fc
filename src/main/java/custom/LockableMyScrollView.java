/*
 * ScrollView that stops taking gestures while the G.IsScrollable flag is false. It also leaves a
 * move to its children whenever Util.canScroll accepts that move's offset.
 */
package custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import publics.G;

public class LockableMyScrollView extends ScrollView {

	public LockableMyScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockableMyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableMyScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// Only ACTION_DOWN is gated. Returning false there means the rest of that gesture is
			// not delivered to this view.
			if (G.IsScrollable)
				return super.onTouchEvent(ev);
			else
				return G.IsScrollable;

		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Y of the last down or accepted move; dy is measured from it.
	 */
	private float mLastMotionY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		final float dy = y - mLastMotionY;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionY = y;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// A move accepted here is never intercepted, even while scrolling is locked.
			if (Util.canScroll(this, false, (int) dy, (int) x, (int) y)) {
				mLastMotionY = y;
				return false;
			}

		}
		}
		if (!G.IsScrollable)

			/*
			 * Don't try to intercept touch if we can't scroll anyway.
			 */

			return false;

		return super.onInterceptTouchEvent(ev);

	}

}
