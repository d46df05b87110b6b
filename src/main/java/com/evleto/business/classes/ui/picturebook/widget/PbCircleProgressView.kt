/*
 * Draws a full background ring and, over it, a white arc that starts at the top and runs
 * clockwise, with its sweep following progress from 0 to 100; setProgress clamps the value and
 * redraws.
 */
package com.evleto.business.classes.ui.picturebook.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The ring of the picture-book loading view: how much of the book's zip has been downloaded (0..100). */
class PbCircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0
    /**
     * The stroke is 4dp in pixels; onDraw insets the arc rect by half of it so the stroke stays
     * inside the view's bounds.
     */
    private val stroke = 4f * resources.displayMetrics.density
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.parseColor("#33FFFFFF")
    }
    private val frontPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND; color = Color.WHITE
    }
    private val rect = RectF()

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(rect, 0f, 360f, false, backPaint)
        // A start angle of -90 is twelve o'clock, so progress 25 sweeps 90 degrees, to three
        // o'clock.
        canvas.drawArc(rect, -90f, 360f * progress / 100, false, frontPaint)
    }
}
