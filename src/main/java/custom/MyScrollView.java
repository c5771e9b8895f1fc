/*
 * ScrollView that, while G.TurnOnInnerScroll is true, declines to intercept moves that
 * Util.canScroll accepts, so those moves reach its children. When the flag is false it intercepts
 * exactly as a plain ScrollView.
 */
package custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import publics.G;

public class MyScrollView extends ScrollView {

	

	public MyScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	

	/**
	 * Updated only while the flag is on, so dy can span events that arrived with it off.
	 */
	private float mLastMotionY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if(G.TurnOnInnerScroll)
		{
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
				// Let an inner scrollable child handle the move
				if (Util.canScroll(this, false, (int) dy, (int) x, (int) y)) {
					mLastMotionY = y;
					return false;
				}
	
			}
			}

		}
		
		return super.onInterceptTouchEvent(ev);

	}

}
