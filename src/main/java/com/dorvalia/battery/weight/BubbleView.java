package com.dorvalia.battery.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bubbles rising from the bottom that vanish at the water surface.
 */
public class BubbleView extends View {
    private static final int BUBBLES = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IBubble iBubble;
    private float showHeight = -1;

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(120, 255, 255, 255));
    }

    /**
     * Gives the surface height in px, from the bottom.
     */
    public interface IBubble {
        int getHideHeight();
    }

    public void setIBubble(IBubble iBubble) {
        this.iBubble = iBubble;
    }

    /**
     * The surface as a fraction (0..1) of the view's height, after a level change.
     */
    public void setShowHeight(float fraction) {
        this.showHeight = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getMeasuredHeight();
        float surface = showHeight >= 0 ? h * showHeight : (iBubble != null ? iBubble.getHideHeight() : h);
        long now = SystemClock.uptimeMillis();
        float radius = 4 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < BUBBLES; i++) {
            float rise = ((now + i * 700L) % 5600) / 5600f * surface;
            float x = getWidth() * (i + 0.5f) / BUBBLES;
            canvas.drawCircle(x, h - rise, radius * (1 + i % 3), paint);
        }
        postInvalidateOnAnimation();
    }
}
