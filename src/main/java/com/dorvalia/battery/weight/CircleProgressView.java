/*
 * Draws a stroked upper half-circle as a track and a second arc over it whose sweep follows an
 * animated value clamped to 0..maxValue. setValue animates from the value currently shown, so a
 * new call mid-run continues from where the arc is, and each frame passes the rounded value as a
 * string to the listener. Gradient colors become a sweep shader on the first draw with a nonzero
 * width.
 */
package com.dorvalia.battery.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Half-circle gauge over 0..maxValue; setValue animates the arc and reports each whole value.
 */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long animTime = 1000;
    private float maxValue = 100;
    private float shownValue;
    private int[] gradientColors;
    private ValueAnimator animator;
    private ICircleProcess iCircleProcess;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints use a 12 dp stroke; onDraw insets the arc rectangle by half of it so the
        // round caps stay inside the view.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(60, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    public interface ICircleProcess {
        void onProcess(String value);
    }

    public void setICircleProcess(ICircleProcess iCircleProcess) {
        this.iCircleProcess = iCircleProcess;
    }

    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    /**
     * Animates the arc from the shown value to value.
     */
    public void setValue(int value) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from shownValue rather than 0 keeps the arc from jumping back when the value
        // changes during a run.
        animator = ValueAnimator.ofFloat(shownValue, value);
        animator.setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownValue = (float) animation.getAnimatedValue();
                if (iCircleProcess != null) {
                    // Math.round turns 41.6 into "42"; frame timing means consecutive frames can
                    // repeat or skip whole numbers.
                    iCircleProcess.onProcess(String.valueOf(Math.round(shownValue)));
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        // Doubling the height puts the oval's center on the bottom edge so only its upper half is
        // visible: a 200×100 view with a 12 px stroke gives 6,6 to 194,194.
        rect.set(half, half, getWidth() - half, getHeight() * 2 - half);
        // Building the shader only when none is set yet creates it once, and only after layout
        // gives a width.
        if (gradientColors != null && arcPaint.getShader() == null && getWidth() > 0) {
            SweepGradient gradient = new SweepGradient(rect.centerX(), rect.centerY(), gradientColors, null);
            Matrix matrix = new Matrix();
            // Rotating 90 degrees moves the start of the color list from the right of the circle
            // to its bottom.
            matrix.setRotate(90, rect.centerX(), rect.centerY());
            gradient.setLocalMatrix(matrix);
            arcPaint.setShader(gradient);
        }
        // Angle 180 is the left end; a 180-degree clockwise sweep goes over the top to the right
        // end.
        canvas.drawArc(rect, 180, 180, false, trackPaint);
        // Example: maxValue 100 and shownValue 25 give a 45-degree sweep; values outside
        // 0..maxValue are clamped first.
        float sweep = 180 * Math.max(0, Math.min(shownValue, maxValue)) / maxValue;
        canvas.drawArc(rect, 180, sweep, false, arcPaint);
    }
}
