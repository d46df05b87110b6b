/*
 * Draws a full-width rounded background bar and, over it, a rounded bar whose right edge sits at
 * progress/max of the width; each setter stores its value and calls invalidate to redraw.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A rounded horizontal bar showing how far the song (or the spoken sentence) has played. */
class SongProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max = 100f
    private var progress = 0f
    private var radius = 0f
    private val rect = RectF()
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }
    private val frontPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF761E") }

    fun setMax(max: Float) {
        // A max of zero or less becomes 1, so the division in onDraw never divides by zero.
        this.max = if (max <= 0f) 1f else max
        invalidate()
    }

    fun setProgress(progress: Float) {
        // Progress is clamped against whatever max is current when this is called, so setMax
        // should come first.
        this.progress = progress.coerceIn(0f, max)
        invalidate()
    }

    fun setRadiusDp(radiusDp: Float) {
        radius = radiusDp * resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, backPaint)
        // Only the right edge of the reused rect moves: a width of 300 at progress 40 of 100 ends
        // at 120.
        rect.right = width * progress / max
        canvas.drawRoundRect(rect, radius, radius, frontPaint)
    }
}
