package custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water with two sine waves, driven by WaveAnimate1/2 through the animated properties:
 * waveShiftRatio (0..1, one wave length of horizontal shift), waterLevelRatio (0..1 of the height,
 * from the bottom) and amplitudeRatio (wave height as a part of the view's height).
 */
public class WaveView extends View {
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean showWave;
    private float waveShiftRatio = 0f;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindPaint.setColor(Color.parseColor("#281E88E5"));
        frontPaint.setColor(Color.parseColor("#3C1E88E5"));
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 0, x / width would be 0/0 (NaN) in drawWave.
        if (!showWave || getWidth() == 0) {
            return;
        }
        // The wave behind runs a quarter wave length ahead of the front one.
        drawWave(canvas, waveShiftRatio + 0.25f, behindPaint);
        drawWave(canvas, waveShiftRatio, frontPaint);
    }

    private void drawWave(Canvas canvas, float shift, Paint paint) {
        int width = getWidth();
        int height = getHeight();
        // Measured from the top. A height of 400 with a ratio of 0.5 gives 200, and a ratio of 1
        // puts the water line at the top.
        float level = height * (1 - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        path.reset();
        // The path starts bottom-left and ends bottom-right, so the closed shape fills everything
        // below the wave.
        path.moveTo(0, height);
        // Sampled every 4px. When the width is not a multiple of 4 the last sample falls short,
        // and the line to (width, height) closes the gap.
        for (int x = 0; x <= width; x += 4) {
            // x / width fits exactly one sine period across the view. A shift of 1 draws the same
            // as 0, and 0.25 moves a quarter period.
            double angle = 2 * Math.PI * ((double) x / width + shift);
            path.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
