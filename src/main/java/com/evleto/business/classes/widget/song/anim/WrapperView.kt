/*
 * Wraps a view so that an ObjectAnimator can drive its top margin and height as int properties.
 * Each setter writes the layout params and requests a relayout.
 */
package com.evleto.business.classes.widget.song.anim

import android.view.View
import android.view.ViewGroup

class WrapperView(private val target: View) {

    var marginTop: Int
        get() = (target.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        set(value) {
            (target.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = value
                // Reassigning the params makes the view pick up the changed margin.
                target.layoutParams = this
                target.requestLayout()
            }
        }

    var height: Int
        get() = target.height
        set(height) {
            target.layoutParams.height = height
            target.requestLayout()
        }
}
