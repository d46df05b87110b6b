/*
 * A FrameLayout that clips its children to a rounded outline in which only one chosen corner stays
 * rounded. The corner index and the radius are read from XML attributes once, at construction. The
 * outline provider recomputes the rectangle from the current size each time the outline is
 * queried. It enlarges or shifts that rectangle by the radius so the other three rounded corners
 * fall outside the view.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.evleto.component.core.R

class CornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 0 rounds top-left, 1 bottom-left, 2 top-right and 3 bottom-right; any other value leaves the
     * rectangle at the view bounds, so all four corners are rounded.
     */
    private var cornerLocation: Int = 0
    private var radius: Float = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerLayout)
        cornerLocation = typedArray.getInt(R.styleable.CornerLayout_corner_location, 0)
        // The radius is in pixels from a dimension attribute; the default of 0 gives square
        // corners.
        radius = typedArray.getDimensionPixelSize(R.styleable.CornerLayout_corner_radius, 0).toFloat()
        typedArray.recycle()
        setRadius()
    }

    private fun setRadius() {
        this.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null) {
                    var width: Int = view.width
                    var height: Int = view.height
                    // Before the first layout the size is zero, so no outline is set and nothing
                    // is clipped yet.
                    if (width == 0 || height == 0) {
                        return
                    }
                    var left = 0
                    var top = 0
                    // Push the rounded rect past the view bounds so only one corner stays rounded
                    when (cornerLocation) {
                        0 -> {
                            width += radius.toInt()
                            height += radius.toInt()
                            left = 0
                            top = 0
                        }

                        1 -> {
                            left = 0
                            top = 0 - radius.toInt()
                            width += radius.toInt()
                        }

                        2 -> {
                            left = 0 - radius.toInt()
                            top = 0
                            height += radius.toInt()
                        }

                        3 -> {
                            left = 0 - radius.toInt()
                            top = 0 - radius.toInt()
                        }
                    }
                    // For example, with width 100, height 50, radius 10 and location 1, this sets
                    // (0, -10, 110, 50). Only the bottom-left corner lies inside the view.
                    outline?.setRoundRect(left, top, width, height, radius)
                }
            }
        }
        // Without this flag the outline would only shape shadows; with it the children are clipped
        // to the outline.
        this.clipToOutline = true
    }


}
