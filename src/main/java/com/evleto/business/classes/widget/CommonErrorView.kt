/*
 * Inflates a fixed error layout into this RelativeLayout and lets callers fill in an icon, a tip
 * and a confirm button. showErrorData shows or hides each of the three views on its own, depending
 * on whether its resource id is positive. setClassErrorLayout can move the container from its
 * centered spot to a top-anchored, horizontally centered one. Both methods look up views created
 * by the inflation in init, so they work only after construction has finished.
 */
package com.evleto.business.classes.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.evleto.business.classes.R
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.core.extensions.dp2px

/**@desc：公共错误页
 */
class CommonErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.classes_common_error_layout, this)
    }

    /**
     * marginTop is in dp and goes through dp2px; for example, 40f gives a top margin of 40 dp in
     * pixels. The cast needs the container's params to be RelativeLayout params.
     */
    fun setClassErrorLayout(marginTop: Float) {
        findViewById<LinearLayoutCompat>(R.id.ll_error_container).run {
            val params = layoutParams as LayoutParams
            params.removeRule(RelativeLayout.CENTER_IN_PARENT)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.topMargin = marginTop.dp2px()
        }
    }

    /**
     * Each id defaults to 0, which hides its view, so a call with no arguments hides all three.
     */
    fun showErrorData(
        @DrawableRes iconRes: Int = 0,
        @StringRes tipsRes: Int = 0,
        @StringRes confirmRes: Int = 0,
        confirmListener: (() -> Unit)? = null,
    ) {
        findViewById<AppCompatImageView>(R.id.iv_error_icon).run {
            if (iconRes > 0) {
                setBackgroundResource(iconRes)
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_error_tips).run {
            if (tipsRes > 0) {
                text = resources.getString(tipsRes)
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }

        findViewById<TextView>(R.id.tv_confirm).run {
            if (confirmRes > 0) {
                text = resources.getString(confirmRes)
                // The click handler is attached only when a confirm text is given; with a null
                // listener the button is still visible but does nothing.
                setNoFastClick { confirmListener?.invoke() }
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }
    }
}
