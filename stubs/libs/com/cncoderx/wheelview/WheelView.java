// Stands in for com.cncoderx.wheelview.WheelView (CNCoderX WheelView, on jcenter, not served).
// Working replacement: a vertical picker wheel drawn on a plain View. It shows the entries around the selected one,
// scrolls by dragging and flinging, settles on the nearest entry, and tells its OnWheelChangedListener each time the
// selected index changes (by the user or by setEntries/setCurrentIndex).
package com.cncoderx.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Draws a wheel whose look is fixed in code: five rows of 40dp, 18sp centred text, fixed gray text
 * and divider colours, and no wrap-around, so the first and last entries are hard stops for drags
 * and flings. The library's WheelView lets these be chosen, among them a cyclic mode and the item
 * count; this stub has no setters for any of them.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final List<CharSequence> entries = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int itemHeight;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnWheelChangedListener onWheelChangedListener;
    private int currentIndex;
    private int scrollPosition;
    private float lastTouchY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs reaches only the View superclass. The library reads its wheel attributes, such as
        // wheelEntries and wheelCyclic, from XML, but this stub gets its entries only from
        // setEntries.
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        itemHeight = (int) dp(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(dp(1));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setEntries(Collection<? extends CharSequence> entries) {
        this.entries.clear();
        if (entries != null) {
            this.entries.addAll(entries);
        }
        requestLayout();
        moveTo(Math.max(0, Math.min(currentIndex, this.entries.size() - 1)));
    }

    public void setCurrentIndex(int index) {
        if (index < 0 || index >= entries.size()) {
            return;
        }
        moveTo(index);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        onWheelChangedListener = listener;
    }

    private void moveTo(int index) {
        scroller.forceFinished(true);
        scrollPosition = index * itemHeight;
        updateIndex(index);
        invalidate();
    }

    private void updateIndex(int index) {
        if (index == currentIndex) {
            return;
        }
        int oldIndex = currentIndex;
        currentIndex = index;
        if (onWheelChangedListener != null) {
            onWheelChangedListener.onChanged(this, oldIndex, index);
        }
    }

    private void updateIndexFromScroll() {
        if (entries.isEmpty()) {
            return;
        }
        int index = Math.round(scrollPosition / (float) itemHeight);
        updateIndex(Math.max(0, Math.min(index, entries.size() - 1)));
    }

    private int maxScroll() {
        return Math.max(0, (entries.size() - 1) * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (CharSequence entry : entries) {
            textWidth = Math.max(textWidth, textPaint.measureText(entry, 0, entry.length()));
        }
        int width = (int) (textWidth + dp(32)) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        int first = Math.max(0, scrollPosition / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(entries.size() - 1, scrollPosition / itemHeight + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - scrollPosition;
            float distance = Math.abs(y - centerY) / itemHeight;
            textPaint.setColor(i == currentIndex ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.3f)));
            CharSequence entry = entries.get(i);
            canvas.drawText(entry, 0, entry.length(), centerX, y + textOffset, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || entries.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                dragging = true;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollPosition += (int) (lastTouchY - event.getY());
                scrollPosition = Math.max(0, Math.min(scrollPosition, maxScroll()));
                lastTouchY = event.getY();
                updateIndexFromScroll();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, scrollPosition, 0, -velocity, 0, 0, 0, maxScroll());
                    invalidate();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Scrolls to the nearest entry so that it sits in the middle. */
    private void settle() {
        int target = Math.max(0, Math.min(currentIndex * itemHeight, maxScroll()));
        if (target != scrollPosition) {
            scroller.startScroll(0, scrollPosition, 0, target - scrollPosition, 200);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPosition = scroller.getCurrY();
            updateIndexFromScroll();
            if (scroller.isFinished() && !dragging) {
                settle();
            }
            postInvalidateOnAnimation();
        } else if (!dragging && scrollPosition != currentIndex * itemHeight) {
            settle();
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
