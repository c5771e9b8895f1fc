// Stand-in for ru.noties.scrollable.ScrollableLayout (noties' Scrollable library, not served by any
// registry): a FrameLayout whose FIRST child is a header that scrolls away before the content scrolls.
// The layout scrolls itself from 0 to maxY, maxY being the measured height of its first child, and is
// measured maxY taller than the space it gets, so the children laid out below the header (give them a
// layout_marginTop) fill the screen once the header is gone. A vertical drag moves the layout when it
// starts on the draggable view, when it goes up while the header still shows, or when it goes down
// while the content (asked through the CanScrollVerticallyDelegate) is at its top; any other drag goes
// to the children. A fling that collapses the header hands what is left of it to the OnFlingOverListener.
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class ScrollableLayout extends FrameLayout {

    private final List<OnScrollChangedListener> onScrollChangedListeners = new ArrayList<>();
    private final Rect draggableRect = new Rect();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private int maxScrollY;
    private VelocityTracker velocityTracker;
    private float downX, downY, lastY;
    private boolean downOnDraggable, dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Drags that start on this view always move the layout. */
    public void setDraggableView(View view) {
        draggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        onFlingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxScrollY = getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxScrollY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(maxScrollY, y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : onScrollChangedListeners) {
            listener.onScrollChanged(t, oldt, maxScrollY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return true;
    }

    private boolean handleTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                downOnDraggable = draggableView != null && draggableView.getGlobalVisibleRect(draggableRect)
                        && draggableRect.contains((int) ev.getRawX(), (int) ev.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (dragging) {
                    scrollTo(0, getScrollY() + Math.round(lastY - y));
                    lastY = y;
                } else {
                    float dy = y - downY;
                    dragging = Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX) && wantsDrag(dy);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    fling(-(int) velocityTracker.getYVelocity());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return dragging;
    }

    /** dy: finger movement since the touch went down (negative = up, which scrolls the header away). */
    private boolean wantsDrag(float dy) {
        if (downOnDraggable) {
            return true;
        }
        if (dy < 0) {
            return getScrollY() < maxScrollY;
        }
        return getScrollY() > 0 && (canScrollVerticallyDelegate == null || !canScrollVerticallyDelegate.canScrollVertically(-1));
    }

    private void fling(int velocityY) {
        if (Math.abs(velocityY) < minFlingVelocity) {
            return;
        }
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        int over = scroller.getFinalY() - maxScrollY;
        if (over > 0 && onFlingOverListener != null) {
            onFlingOverListener.onFlingOver(over, scroller.getDuration());
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (getScrollY() == scroller.getCurrY()) {
                postInvalidateOnAnimation();
            } else {
                scroller.forceFinished(true);
            }
        }
    }
}
