// Stand-in for com.ortiz.touch.TouchImageView (MikeOrtiz's TouchImageView, not served by any registry):
// an ImageView that fits its image, zooms it (up to 3x) with a pinch or a double tap (which toggles
// between fit and 3x), pans it with a drag while zoomed, and turns a single tap into a click.
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private static final float MAX_ZOOM = 3f;

    private Matrix matrix;
    private float fitScale = 1f;
    private float currentZoom = 1f;
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnTouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(currentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The zoom jumps at once between fit and 3x, while the library's TouchImageView
                // animates a double-tap zoom.
                zoomTo(currentZoom == 1f ? MAX_ZOOM : 1f, e.getX(), e.getY());
                return true;
            }
        });
        fitImage();
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    /** Zoom relative to the fitted image (1 = fitted). */
    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        return currentZoom != 1f;
    }

    /** The image point at the view's centre, as fractions (0..1) of the image's width and height. */
    public PointF getScrollPosition() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        float[] point = toImage(getWidth() / 2f, getHeight() / 2f);
        return new PointF(point[0], point[1]);
    }

    /** The part of the image in view, as fractions (0..1) of the image's width and height. */
    public RectF getZoomedRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        float[] topLeft = toImage(0, 0);
        float[] bottomRight = toImage(getWidth(), getHeight());
        return new RectF(topLeft[0], topLeft[1], bottomRight[0], bottomRight[1]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Nothing here flings: a pan stops when the finger lifts, while the library lets a flung
        // image glide on.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    applyMatrix();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(kept), event.getY(kept));
                break;
        }
        return true;
    }

    /** Shows the whole image centred in the view, zoom 1. The super constructor calls in before matrix exists. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        fitScale = Math.min(getWidth() / width, getHeight() / height);
        currentZoom = 1f;
        matrix.setScale(fitScale, fitScale);
        applyMatrix();
    }

    private void zoomTo(float zoom, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        float factor = target / currentZoom;
        currentZoom = target;
        matrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image over the view (centred on an axis where it is smaller), then shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scale = fitScale * currentZoom;
            float dx = fixedTranslation(values[Matrix.MTRANS_X], getWidth(), drawable.getIntrinsicWidth() * scale);
            float dy = fixedTranslation(values[Matrix.MTRANS_Y], getHeight(), drawable.getIntrinsicHeight() * scale);
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
        if (touchImageViewListener != null) {
            touchImageViewListener.onMove();
        }
    }

    private static float fixedTranslation(float translation, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2;
        }
        return Math.max(viewSize - imageSize, Math.min(0, translation));
    }

    /** Maps a view point to the image, as clamped fractions of the image size. */
    private float[] toImage(float x, float y) {
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        point[0] = Math.max(0, Math.min(1, point[0] / drawable.getIntrinsicWidth()));
        point[1] = Math.max(0, Math.min(1, point[1] / drawable.getIntrinsicHeight()));
        return point;
    }
}
