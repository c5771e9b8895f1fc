package custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom ScrollView used to be able to disable/enable scrolling as necessary.
 */

public class LockableScrollView extends ScrollView {

	// true if we can scroll (not locked)
	// false if we cannot scroll (locked)
	private boolean mScrollable = true;

	/**
	 * The flag mScrollable is per instance, unlike the shared global flag used by
	 * LockableMyScrollView.
	 */
	public LockableScrollView(Context context) {
		super(context);
	}

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableScrollView(
	    Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set the scrolling to either on or off.
	 * 
	 * @param enabled
	 *            true to enable scrolling, false to disable it
	 */
	public void setScrollingEnabled(boolean enabled) {
		mScrollable = enabled;
	}

	/**
	 * Check, if scrollable
	 * 
	 * @return true if scrolling is enabled
	 */
	public boolean isScrollable() {
		return mScrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// When locked this returns false, declining the whole gesture at its down event.
			return 	mScrollable ? super.onTouchEvent(ev) : mScrollable;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * If we can scroll pass the event to the superclass
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		/*
		 * Don't try to intercept touch if we can't scroll anyway.
		 */
		if (!mScrollable) {
			// Without intercepting, child views still receive the touches while scrolling is
			// locked.
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
