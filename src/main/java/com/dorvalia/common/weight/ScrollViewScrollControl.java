/*
 * Wraps ScrollView with a flag that, when false, makes it ignore touch drags.
 */
package com.dorvalia.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be switched off; scrolling from code (smoothScrollTo) works
 * either way.
 */
public class ScrollViewScrollControl extends ScrollView {

    private boolean canScroll = true;

    public ScrollViewScrollControl(Context context) {
        super(context);
    }

    public ScrollViewScrollControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canScroll false the && skips super, so the ScrollView neither intercepts its
        // children's touches nor starts tracking the gesture.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also tells the parent this view did not consume the touch.
        return canScroll && super.onTouchEvent(ev);
    }
}
