/*
 * Draws a list of strings as a vertical wheel centred on selectedIndex, with rows fading out
 * toward the edges. A roll animates scrollOffset from 0 to the row difference, and each row is
 * placed at i minus selectedIndex minus scrollOffset. The selection changes only when the
 * animation ends, when the offset is rounded into selectedIndex and the string in the middle is
 * reported. The measured height fits the chosen row plus showType rows on each side.
 */
package com.dorvalia.common.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorvalia.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: shows a list of strings as a wheel with the chosen one in the middle, and rolls it
 * from code. When a roll settles, the string now in the middle is handed to the
 * StrChooseInterface.
 */
public class TimeChooseView extends View {

    public interface StrChooseInterface {
        void getStr(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twice the text size: 16 sp on a density-3 screen at font scale 1 is 48 px of text and 96 px
     * per row.
     */
    private final float rowHeight;
    private List<String> strList = new ArrayList<>();
    private int selectedIndex;
    // rows rolled past selectedIndex while a roll runs
    private float scrollOffset;
    // rows shown above and below the chosen one; below 1 only the chosen row shows
    private int showType = 1;
    private StrChooseInterface strChooseInterface;
    private ValueAnimator animator;

    public TimeChooseView(Context context) {
        this(context, null);
    }

    public TimeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setColor(ContextCompat.getColor(context, R.color.common_choose_text));
        rowHeight = paint.getTextSize() * 2;
    }

    public void setStrChooseInterface(StrChooseInterface strChooseInterface) {
        this.strChooseInterface = strChooseInterface;
    }

    public void setShowType(int showType) {
        this.showType = showType;
        requestLayout();
        invalidate();
    }

    public void setStrArray(List<String> strList, int selectedIndex) {
        strStopScroll();
        // The list is copied, so later changes to the caller's list do not move the wheel.
        // strStopScroll runs first, so a running roll settles and reports against the old list.
        this.strList = new ArrayList<>(strList);
        this.selectedIndex = clamp(selectedIndex);
        invalidate();
    }

    // Stops a running roll at the nearest row.
    public void strStopScroll() {
        if (animator != null) {
            // cancel still calls onAnimationEnd, which rounds the partial offset into
            // selectedIndex and reports that row; an offset of 1.6 from index 2 settles on 4.
            animator.cancel();
        }
    }

    // Rolls the wheel by steps rows (negative rolls back) within the list, over durationMs.
    public void strScroll(int steps, int durationMs) {
        strStopScroll();
        // At index 2 of 5 rows, steps 4 clamps to 4, so the animation runs from 0 to 2; a roll
        // that would stay put returns without animating or reporting.
        int target = clamp(selectedIndex + steps);
        if (target == selectedIndex) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, target - selectedIndex);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            scrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                selectedIndex = clamp(selectedIndex + Math.round(scrollOffset));
                scrollOffset = 0;
                invalidate();
                if (strChooseInterface != null) {
                    strChooseInterface.getStr(strList.get(selectedIndex));
                }
            }
        });
        animator.start();
    }

    private int clamp(int index) {
        // Keeps an index between 0 and size minus 1; for an empty list min gives -1 and max lifts
        // it to 0.
        return Math.max(0, Math.min(index, strList.size() - 1));
    }

    private int shownRows() {
        return Math.max(showType, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For showType 2 this is five rows plus padding; resolveSize lets the parent's spec cap or
        // fix it.
        int height = (int) (rowHeight * (2 * shownRows() + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifts the baseline by half of ascent plus descent, so the middle of the text, not its
        // baseline, sits at the view's centre.
        float centerY = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        int fade = shownRows() + 1;
        for (int i = 0; i < strList.size(); i++) {
            float position = i - selectedIndex - scrollOffset;
            if (Math.abs(position) >= fade) {
                continue;
            }
            int alpha = paint.getAlpha();
            // Alpha falls linearly with distance: with showType 1 fade is 2, so a row one step
            // away draws at half alpha and rows two away are skipped. Alpha is restored after each
            // row so the fading does not compound.
            paint.setAlpha((int) (alpha * (1 - Math.abs(position) / fade)));
            canvas.drawText(strList.get(i), getWidth() / 2f, centerY + position * rowHeight, paint);
            paint.setAlpha(alpha);
        }
    }
}
