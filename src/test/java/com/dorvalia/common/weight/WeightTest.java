/*
 * Drives three widgets under Robolectric: a tab button whose text colour follows its selected
 * state, a string wheel that reports each row it settles on through a callback, and a scroll view
 * whose touch handling can be switched off. Wheel scrolls are animated, so the test moves the main
 * looper's clock forward after each call to let the scroll land.
 */
package com.dorvalia.common.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorvalia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tab button's selection, the string wheel's choosing, and the scroll view's touch switch.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightTest {

    /**
     * Built through the full lifecycle by setup(), so the views get a live context with resources.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void wait(int ms) {
        // Moves the paused main looper's clock forward, running each task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void selectedTabShowsTheSelectedColour() {
        MainTabBtn tab = new MainTabBtn(activity);
        assertEquals(ContextCompat.getColor(activity, R.color.common_tab_normal), tab.getCurrentTextColor());
        tab.setSelected(true);
        assertEquals(ContextCompat.getColor(activity, R.color.common_tab_selected), tab.getCurrentTextColor());
    }

    @Test
    public void wheelRollsToTheChosenStringWithinTheList() {
        List<String> chosen = new ArrayList<>();
        TimeChooseView wheel = new TimeChooseView(activity);
        wheel.setStrChooseInterface(chosen::add);
        wheel.setShowType(-1);
        wheel.setStrArray(Arrays.asList("cool", "wind", "done"), 0);
        // Stopping before any scroll reports nothing, as the list asserted below holds no "cool".
        wheel.strStopScroll();

        // From row 0, a step of 1 lands on "wind", a step of 5 is held at the last row "done", and
        // a further step of 1 from the last row adds nothing to the list.
        wheel.strScroll(1, 500);
        wait(600);
        wheel.strScroll(5, 500);
        wait(600);
        wheel.strScroll(1, 500);
        wait(600);
        assertEquals(Arrays.asList("wind", "done"), chosen);

        // stopped before it moved, the wheel stays on its row
        wheel.strScroll(-2, 1000);
        // The stop still reports the current row, so "done" appears a second time.
        wheel.strStopScroll();
        assertEquals(Arrays.asList("wind", "done", "done"), chosen);
    }

    @Test
    public void scrollViewIgnoresTouchWhileSwitchedOff() {
        ScrollViewScrollControl scrollView = new ScrollViewScrollControl(activity);
        // A ScrollView with no child returns false from onTouchEvent on a down event, so a child
        // is needed for the switched-on case to return true.
        scrollView.addView(new View(activity));
        // A down event at (10, 10) with down time and event time both 0.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        scrollView.setScroll(false);
        assertFalse(scrollView.onInterceptTouchEvent(down) || scrollView.onTouchEvent(down));
        scrollView.setScroll(true);
        assertTrue(scrollView.onTouchEvent(down));
    }
}
