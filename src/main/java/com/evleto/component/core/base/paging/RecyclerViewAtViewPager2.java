/*
 * Records the touch-down point in startX and startY, and each later move event measures against
 * it. All three constructors read the scaled touch slop, so every instance has it before any event
 * arrives. Creating layout params also converts display density through AutoSizeCompat before
 * RecyclerView builds the params.
 */
package com.evleto.component.core.base.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evleto.component.core.utils.PadScreenAdaptUtil;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * RecyclerView that decides whether its parent (e.g. a ViewPager2) may intercept touch events,
 * based on the drag direction and whether this list can still scroll that way.
 */
public class RecyclerViewAtViewPager2 extends RecyclerView {
    private int startX,startY;
    private final float mTouchSlop;

    public RecyclerViewAtViewPager2(@NonNull Context context) {
        super(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public RecyclerViewAtViewPager2(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Uses the height-based conversion when PadScreenAdaptUtil.isPad() is true and the
        // width-based one otherwise, then lets RecyclerView build the params with the adjusted
        // resources.
        if (PadScreenAdaptUtil.isPad()) {
            AutoSizeCompat.autoConvertDensityBaseOnHeight(getResources(), 812.f);
        } else {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(getResources(), 375.f);
        }
        ViewGroup.LayoutParams layoutParams = super.generateLayoutParams(p);
        return layoutParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                // Claims the gesture at once, so the parent cannot take it before the first move
                // has been measured.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                int disX = Math.abs(endX - startX);
                int disY = Math.abs(endY - startY);
                // Horizontal wins only when the x distance beats the y distance by more than the
                // slop. With slop 8, dx 30 and dy 10 give 20 > 8, so the move counts as
                // horizontal; dx 15 and dy 10 go to the vertical branch.
                if (disX - disY > mTouchSlop) {
                    // startX - endX is positive when the finger moves left, which asks whether
                    // content can still scroll toward the end. True keeps the gesture in this
                    // list; false hands it to the parent.
                    boolean nest=canScrollHorizontally(startX-endX);
                    getParent().requestDisallowInterceptTouchEvent(nest);
                } else {
                    boolean nest=canScrollVertically(startY-endY);
                    getParent().requestDisallowInterceptTouchEvent(nest);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Drops the claim when the gesture ends, so the parent can intercept the next
                // gesture as usual.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event is still passed on; this method only sets the parent's flag and never
        // consumes an event itself.
        return super.dispatchTouchEvent(ev);
    }
}
