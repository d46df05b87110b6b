/*
 * Horizontal progress bar drawn on a canvas. A light rounded track fills the padded area, and an
 * orange rounded bar covers the fraction progress / max from the left. Setting progress redraws
 * the view, and the height defaults to 12 dp plus vertical padding.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.evleto.general.core.extensions.dp2px

/**
 * 游戏加载进度条：圆角底条上按 progress / max 画出进度
 */
class ImageProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fixed at 1, so progress is expected as a fraction from 0 to 1.
     */
    val max = 1f

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE9D6") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF6900") }
    private val rect = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize keeps an exact height given by the layout and caps the 12 dp default under
        // an at-most limit.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(dp2px(12f) + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // A radius of half the bar height gives fully round ends.
        val radius = (bottom - top) / 2
        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // Values outside 0..1 are clamped, e.g. 1.4 draws a full bar and negative values draw only
        // the track.
        val fraction = (progress / max).coerceIn(0f, 1f)
        if (fraction > 0f) {
            rect.right = left + (right - left) * fraction
            canvas.drawRoundRect(rect, radius, radius, progressPaint)
        }
    }
}
