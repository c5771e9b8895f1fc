package custom;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots for a ViewPager. Dot colours run from the start to the end colour; the dot of
 * the current page is solid and slides towards the next one by the pager's scroll fraction.
 */
public class PageIndicatorViewPager extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final float dotRadius;
    private int indicatorsCount;
    private int currentPage;
    private float percent;
    private int startColor = Color.WHITE;
    private int endColor = Color.WHITE;

    public PageIndicatorViewPager(Context context) {
        this(context, null);
    }

    public PageIndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setIndicatorsCount(int count) {
        indicatorsCount = count;
        requestLayout();
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a slot of three radii, and the height is two diameters. For example, 5
        // dots with a radius of 8px need 5 × 24 = 120px plus padding.
        int width = (int) (indicatorsCount * 3 * dotRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (4 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicatorsCount < 1) {
            return;
        }
        float step = 3 * dotRadius;
        // Centres the row of slots, then moves to the middle of the first slot.
        float left = (getWidth() - indicatorsCount * step) / 2 + step / 2;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < indicatorsCount; i++) {
            paint.setColor(colorAt(i));
            // This faint alpha holds only until the next setColor, which brings back the colour's
            // own alpha. The solid dot at 141 relies on that reset.
            paint.setAlpha(110);
            canvas.drawCircle(left + i * step, centerY, dotRadius, paint);
        }
        // The solid dot moves from the current page towards the next while a swipe is under way.
        float position = Math.min(currentPage + percent, indicatorsCount - 1);
        paint.setColor(colorAt(position));
        canvas.drawCircle(left + position * step, centerY, dotRadius, paint);
    }

    private int colorAt(float position) {
        // With 5 dots, position 2 gives a fraction of 0.5, halfway between the two colours. A
        // single dot takes the start colour, so there is no division by zero.
        float fraction = indicatorsCount > 1 ? position / (indicatorsCount - 1) : 0;
        return (Integer) evaluator.evaluate(fraction, startColor, endColor);
    }
}
