/*
 * A ViewPager whose height follows its first child. After the normal measure pass it measures
 * child 0 with the pager's own specs. It then reports that child's height, unless the parent fixed
 * the height exactly or capped it lower.
 */
package custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度自适应ViewPager(指ViewPager高度可根据内部的子View的高度自适应)
 * 注意:只要重写ViewPager的onMeasure方法即可达到目标
 */

public class WrapContentHeightViewPager extends ViewPager {


    public WrapContentHeightViewPager(Context context) {
        super(context);
    }


    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the child at index 0 is consulted, so pages with other heights do not change the
        // result.
        View child = getChildAt(0);
        if (child != null) {
            // The child is measured again here so that its measured height is current before
            // measureHeight reads it.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, child));
    }


    /**
     * 计算View高度
     * @param measureSpec 高度的MeasureSpec
     * @param child ViewPager的contentView
     * @return 测量后的高度
     */
    private int measureHeight(int measureSpec, View child) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // For example, EXACTLY 300 gives 300. AT_MOST 500 gives 320 for a 320-high child and 500
        // for a 700-high child. UNSPECIFIED gives the child's height, and with no child the result
        // is 0.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = child == null ? 0 : child.getMeasuredHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

}
