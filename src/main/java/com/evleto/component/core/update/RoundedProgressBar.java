/*
 * Draws a horizontal pill-shaped progress bar with a percentage label inside one View. setProgress
 * clamps the value, stores a whole percent and requests a redraw, while onMeasure and
 * onSizeChanged record the size that onDraw reads. onDraw paints a grey rounded track into an
 * offscreen layer, then a yellow rounded bar using SRC_ATOP so the bar shows only over the track's
 * pixels, then the label, and finally restores the layer.
 */
package com.evleto.component.core.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class RoundedProgressBar extends View {
    /**
     * Size in pixels, refreshed by onMeasure and onSizeChanged; both stay zero until the first
     * layout, so an earlier draw shows nothing.
     */
    private int mViewWidth;
    private int mViewHeight;
    private int mMaxProgress = 100;
    private int mProgress = 0;
    /**
     * Whole percent shown in the label; only setProgress updates it, so setMaxProgress leaves it
     * unchanged until the next setProgress.
     */
    private int percent = 0;
    private String colorProgress;
    private String colorBcg;
    /**
     * SRC_ATOP mode for the bar, so the bar appears only where the track was already drawn in the
     * same layer.
     */
    Xfermode xfermode;
    Paint onDrawPaint;
    Paint textPaint;

    public RoundedProgressBar(Context context) {
        this(context, null);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the view background so the corners outside the rounded track stay transparent.
        setBackgroundResource(0);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        onDrawPaint = new Paint();
        onDrawPaint.setFilterBitmap(false);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 12sp converted to pixels, for example scaledDensity 3 gives 12 * 3 + 0.5 = 36.5,
        // truncated to 36.
        textPaint.setTextSize(sp2px(context, 12f));

        colorBcg = "#EEEEEE";
        colorProgress = "#FFE73F";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bar end in pixels, rounded to nearest: width 300 with progress 40 of 100 gives 300 * 0.4
        // + 0.5 = 120.5, so 120.
        int realProgressX = (int) (mViewWidth * ((mProgress * 1.0f) / mMaxProgress) + 0.5f);
        // The offscreen layer gives SRC_ATOP a destination holding only the track; without it the
        // bar would composite against whatever the parent already drew.
        int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        onDrawPaint.setColor(Color.parseColor(colorBcg));
        // A corner radius of half the height makes both ends full semicircles.
        canvas.drawRoundRect(
                new RectF(0, 0, mViewWidth, mViewHeight),
                mViewHeight / 2,
                mViewHeight / 2,
                onDrawPaint);

        // 画进度条
        onDrawPaint.setXfermode(xfermode);
        onDrawPaint.setColor(Color.parseColor(colorProgress));
        // A full-width rect shifted left so its right edge sits at realProgressX; in the example
        // it spans -180 to 120, its left round end lies off the track and is cut away by SRC_ATOP,
        // leaving the track's own left curve and a round right end.
        RectF rectF = new RectF(realProgressX - mViewWidth, 0, realProgressX, mViewHeight);
        canvas.drawRoundRect(rectF, mViewHeight / 2, mViewHeight / 2, onDrawPaint);
        // Resets the mode so the track fill on the next draw is painted normally.
        onDrawPaint.setXfermode(null);

        // 画进度文字
        String text = progressText();
        Rect bounds1 = new Rect();
        textPaint.getTextBounds(text, 0, text.length() - 1, bounds1);
        // Baseline at half the view height plus half the measured text height, centring the glyph
        // box vertically.
        float baseline1 = mViewHeight / 2 + bounds1.height() / 2 - 0.5f;
        // With centre alignment the label is centred at x equal to the view height, a fixed
        // distance from the left end.
        canvas.drawText(text, getTvX(bounds1), baseline1, textPaint);

        canvas.restoreToCount(sc);
    }

    private String progressText() {
        return percent + "%";
    }

    /**
     * Ignores its argument and returns the view height as the label's centre x.
     */
    private float getTvX(Rect textRxt) {
        return mViewHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewWidth = w;
        this.mViewHeight = h;
        invalidate();
    }

    /**
     * 设置当前进度
     **/
    public void setProgress(int progress) {
        // Clamps into 0..mMaxProgress, so -5 becomes 0 and 150 with a max of 100 becomes 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMaxProgress) {
            progress = mMaxProgress;
        }
        this.mProgress = progress;
        // Truncated, not rounded: 2 of 3 gives 66.66, shown as 66.
        percent = (int) ((mProgress * 1f) / mMaxProgress * 100);
        invalidate();
    }

    /**
     * 设置最大值
     **/
    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }


    /**
     * Same sp-to-pixel rounding as DensityUtils.sp2px.
     */
    private int sp2px(Context context, float spValue) {

        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;

        return (int) (spValue * fontScale + 0.5f);
    }
}
