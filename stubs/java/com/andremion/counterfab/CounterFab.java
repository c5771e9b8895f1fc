// Stand-in for com.andremion.counterfab.CounterFab (andremion's CounterFab library, not served by any
// registry): a support-library FloatingActionButton that draws a count badge in its top-right corner.
package com.andremion.counterfab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class CounterFab extends FloatingActionButton {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect contentRect = new Rect();
    private int count;

    public CounterFab(Context context) {
        this(context, null);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** Shows count in the badge; 0 or less hides the badge, above 99 shows "99+". */
    public void setCount(int count) {
        this.count = count;
        // Redraws at once, with no animation; CounterFab animates the badge on each change of
        // count.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        String text = count > 99 ? "99+" : String.valueOf(count);
        float radius = Math.max(10 * getResources().getDisplayMetrics().density, textPaint.measureText(text) / 2 + 4);
        getContentRect(contentRect);
        float cx = Math.min(contentRect.right, getWidth() - radius);
        float cy = Math.max(contentRect.top, radius);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
