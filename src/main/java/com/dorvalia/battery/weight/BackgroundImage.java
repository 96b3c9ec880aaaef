/*
 * Draws two drawables stretched over the whole view, the older one opaque and the newer one on top
 * with its alpha scaled by a 0..1 degree. Callers set the new drawable and then step the degree to
 * fade it in; setting a drawable resets the degree to 0 and moves any current drawable into the
 * older slot.
 */
package com.dorvalia.battery.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Full-size background that cross-fades from the last drawable to the current one by mDegree
 * (0..1); at 1 the current one becomes the last.
 */
public class BackgroundImage extends View {
    private Drawable lastDrawable;
    private Drawable currentDrawable;
    private float mDegree;

    public BackgroundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastDrawable(Drawable lastDrawable) {
        this.lastDrawable = lastDrawable;
        invalidate();
    }

    public void setCurrentDrawable(Drawable currentDrawable) {
        // A null current leaves the older slot alone, so after a finished fade the shown image
        // stays underneath the next one.
        if (this.currentDrawable != null) {
            lastDrawable = this.currentDrawable;
        }
        this.currentDrawable = currentDrawable;
        mDegree = 0;
    }

    public void setmDegree(float mDegree) {
        this.mDegree = mDegree;
        if (mDegree >= 1 && currentDrawable != null) {
            lastDrawable = currentDrawable;
            currentDrawable = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lastDrawable != null) {
            lastDrawable.setBounds(0, 0, getWidth(), getHeight());
            lastDrawable.setAlpha(255);
            lastDrawable.draw(canvas);
        }
        if (currentDrawable != null) {
            currentDrawable.setBounds(0, 0, getWidth(), getHeight());
            // Example: mDegree 0.5 gives alpha 127, since the int cast drops the .5 of 127.5.
            currentDrawable.setAlpha((int) (255 * mDegree));
            currentDrawable.draw(canvas);
        }
    }
}
