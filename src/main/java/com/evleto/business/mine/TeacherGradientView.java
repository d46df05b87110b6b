/*
 * Fills the whole view with a top-to-bottom gradient from deep yellow through pale yellow to near
 * white. The shader is built on the first draw and rebuilt only when the size changes.
 */
package com.evleto.business.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class TeacherGradientView extends View {

    /**
     * With null positions the five colors sit evenly at 0, 25, 50, 75 and 100% of the height, so
     * the pale middle color holds from 25% to 75%.
     */
    private final int[] colors = new int[]{Color.parseColor("#FFC70F"),Color.parseColor("#FFEBAE"),Color.parseColor("#FFEBAE"),Color.parseColor("#FFEBAE"),Color.parseColor("#FFFAED")};

    private Paint mPaint;

    private LinearGradient mBackGradient;
    private int mWidth;
    private int mHeight;

    public TeacherGradientView(Context context) {
        this(context,null);
    }

    public TeacherGradientView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TeacherGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Caches the size so a new shader is made only when needed, not on every frame.
        if (mBackGradient == null || mWidth != getWidth() || mHeight != getHeight()){
            mWidth = getWidth();
            mHeight = getHeight();
            //颜色渐变的方向从上到下
            mBackGradient = new LinearGradient(0, 0, 0, mHeight, colors, null, Shader.TileMode.CLAMP);
        }

        mPaint.setShader(mBackGradient);
        canvas.drawRect(0,0,mWidth,mHeight,mPaint);
    }
}
