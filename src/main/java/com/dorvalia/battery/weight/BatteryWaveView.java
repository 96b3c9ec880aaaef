/*
 * Paints a filled area rising from the bottom to a fraction of the view's height, topped by a sine
 * edge that slides sideways, optionally with a fainter copy shifted a quarter cycle.
 * setProgressNum animates the shared level field and asks the listener each frame for an amplitude
 * and for text; onDraw reads level and waveHeight and requests another frame on every draw.
 */
package com.dorvalia.battery.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Water that fills the view to the battery level, with a moving wave on top (and a second,
 * shifted one if asked). Each animation frame writes the listener's text into the text view.
 */
public class BatteryWaveView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean drawSecondWave;
    private float waveHeight;
    private float level;
    private TextView textView;
    private OnAnimationListener onAnimationListener;
    private ValueAnimator animator;

    public BatteryWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.argb(200, 76, 217, 100));
        secondPaint.setColor(Color.argb(90, 76, 217, 100));
        // 6 dp in pixels; a listener may replace it with any positive value, and later runs then
        // pass that value as their base.
        waveHeight = 6 * getResources().getDisplayMetrics().density;
    }

    public interface OnAnimationListener {
        String howToChangeText(float interpolatedTime, float baseProgressHeight, float progressHeight);

        float howToChangeWaveHeight(float interpolatedTime, float baseWaveHeight);

        void onAnimEnd();
    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }

    public void setDrawSecondWave(boolean drawSecondWave) {
        this.drawSecondWave = drawSecondWave;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setProgressNum(int percent) {
        setProgressNum(percent, 500);
    }

    /**
     * Raises (or lowers) the water to percent over duration ms.
     */
    public void setProgressNum(final int percent, int duration) {
        // Cancelling first stops two update listeners from writing level at once; cancel also
        // fires the old end listener, so onAnimEnd runs for the interrupted run too.
        if (animator != null) {
            animator.cancel();
        }
        final float from = level;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                // Linear blend from the start level: from 0.2 with percent 80 at t = 0.5 gives 0.2
                // + 0.6 × 0.5 = 0.5.
                level = from + (percent / 100f - from) * t;
                // Before layout the height is 0, in which case 100 is passed as the full height.
                float progressHeight = getHeight() > 0 ? getHeight() : 100;
                if (onAnimationListener != null) {
                    float wave = onAnimationListener.howToChangeWaveHeight(t, waveHeight);
                    if (wave > 0) waveHeight = wave;
                    if (textView != null) {
                        // The second argument is the target height, not the animated one: a 400 px
                        // view at percent 25 passes 100 on every frame.
                        textView.setText(onAnimationListener.howToChangeText(t, progressHeight * percent / 100f, progressHeight));
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimationListener != null) onAnimationListener.onAnimEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One cycle per 2000 ms of uptime: 500 ms into a cycle gives phase π/2.
        float phase = (SystemClock.uptimeMillis() % 2000) / 2000f * (float) (2 * Math.PI);
        if (drawSecondWave) {
            drawWave(canvas, phase + (float) Math.PI / 2, secondPaint);
        }
        drawWave(canvas, phase, wavePaint);
        postInvalidateOnAnimation();
    }

    private void drawWave(Canvas canvas, float phase, Paint paint) {
        int w = getWidth(), h = getHeight();
        // Since y grows downward, level 0 puts the surface at the bottom edge and 1 at the top.
        float surface = h * (1 - level);
        path.reset();
        path.moveTo(0, h);
        // Samples every 4 px, drawing one sine period across the width; Math.max keeps the divisor
        // nonzero before layout.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, surface + waveHeight * (float) Math.sin(2 * Math.PI * x / Math.max(w, 1) + phase));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
