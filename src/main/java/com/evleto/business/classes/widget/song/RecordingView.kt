/*
 * Draws a filled circle in the middle of the view whose radius can pulse. XML attributes may set
 * the pulse bounds and the resting radius. startAnim builds one ValueAnimator on first use and
 * restarts that same animator on later calls. Each frame stores a new radius and invalidates, so
 * onDraw repaints the circle. endAnim only cancels the animator.
 */
package com.evleto.business.classes.widget.song

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.evleto.business.classes.R
import com.evleto.general.core.extensions.dp2px

class RecordingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var radius = 38f.dp2px()

    /**
     * The pulse bounds are plain numbers read with getInt. Each animated value goes through dp2px,
     * so they act as dp, unlike the resting radius, which is read in pixels.
     */
    private var maxRadius = 58
    private var minRadius = 38

    private val paint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#FFE1C0")
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private var valueAnimator: ValueAnimator? = null

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.RecordingView)
            for (i in 0 until ta.indexCount) {
                val index = ta.getIndex(i)
                if (index == R.styleable.RecordingView_record_max_radius) {
                    maxRadius = ta.getInt(index, maxRadius)
                } else if (index == R.styleable.RecordingView_record_min_radius) {
                    minRadius = ta.getInt(index, minRadius)
                } else if (index == R.styleable.RecordingView_record_normal_radius) {
                    radius = ta.getDimensionPixelSize(index, radius)
                }
            }
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // radius is a pixel Int, and the circle is centred on the view's current size.
        canvas?.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
    }

    fun startAnim() {
        if (valueAnimator == null) {
            // Animates from min to max over 600 ms and reverses forever, for example 38→58→38 dp.
            valueAnimator = ValueAnimator.ofFloat(minRadius.toFloat(), maxRadius.toFloat()).apply {
                addUpdateListener {
                    val value = it.animatedValue as Float
                    radius = (value).dp2px()
                    invalidate()
                }
                duration = 600
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
        }

        valueAnimator?.start()
    }

    fun endAnim() {
        // Cancelling leaves radius at its last animated value, so the circle stays that size until
        // startAnim runs again.
        valueAnimator?.cancel()
    }


}
