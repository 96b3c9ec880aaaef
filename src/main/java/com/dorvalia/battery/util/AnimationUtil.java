package com.dorvalia.battery.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dorvalia.battery.Constant;

/**
 * View animations of the tabs and the main screen.
 */
public class AnimationUtil {

    /**
     * Slides a view vertically from fromY to toY while it fades in.
     */
    public static void viewVerticalTranslateAlphaAnimation(View v, long duration, long startOffset, float fromY, float toY) {
        viewVerticalTranslateAlphaAnimation(v, duration, startOffset, 0, 0, fromY, toY, true);
    }

    /**
     * Moves a view and fades it in (show) or out; a hidden view ends invisible, a shown one visible.
     */
    public static void viewVerticalTranslateAlphaAnimation(View v, long duration, long startOffset, float fromX, float toX,
                                                           float fromY, float toY, final boolean show) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
        set.addAnimation(show ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0));
        set.setDuration(duration);
        set.setStartOffset(startOffset);
        set.setFillAfter(true);
        v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        v.startAnimation(set);
    }

    public static void alphaInAnimation(View v, long duration) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animation);
    }

    public static void alphaOutAnimation(View v, long duration) {
        alphaOutAnimation(v, duration, null);
    }

    /**
     * Fades a view out; it is gone from the start, the animation only shows the fading.
     */
    public static void alphaOutAnimation(View v, long duration, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        v.setVisibility(View.GONE);
        v.startAnimation(animation);
    }

    /**
     * Spins a view about its centre; Animation.INFINITE spins until cleared.
     */
    public static void rotateAnimation(View v, int repeatCount, long duration) {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(repeatCount);
        animation.setInterpolator(new LinearInterpolator());
        v.startAnimation(animation);
    }

    public static void clearAnimation(View v) {
        v.clearAnimation();
    }

    /**
     * Counts a text from one value to another, each value followed by unit.
     */
    public static void numValueAnimation(final TextView tv, int from, int to, final String unit) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tv.setText(animation.getAnimatedValue() + unit);
            }
        });
        animator.start();
    }

    public static void batteryTempIndicatorRotate(View v, float fromDegrees, float toDegrees) {
        batteryTempIndicatorRotate(v, fromDegrees, toDegrees, 1000);
    }

    /**
     * Turns the temperature indicator about its centre and keeps it there.
     */
    public static void batteryTempIndicatorRotate(View v, float fromDegrees, float toDegrees, long duration) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * The rocket rises into place and fades in.
     */
    public static void batteryRocketAnim(View v) {
        viewVerticalTranslateAlphaAnimation(v, 1000, 0, 200, 0);
    }

    /**
     * The rocket flies up and fades out.
     */
    public static void batteryRocketDisappearAnim(View v) {
        viewVerticalTranslateAlphaAnimation(v, 1000, 0, 0, 0, 0, -200, false);
    }

    public static void alphaInBatteryProgress(View v) {
        alphaInAnimation(v, 500);
    }

    /**
     * Spins a process row's icon for one row's time.
     */
    public static void batteryRotateProgress(View v, Animation.AnimationListener listener) {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(Constant.BATTERY_PROGRESS_ROTATE_DURATION);
        animation.setRepeatCount(Constant.BATTERY_PROGRESS_ROTATE_REPEAT_COUNT - 1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(listener);
        v.startAnimation(animation);
    }
}
