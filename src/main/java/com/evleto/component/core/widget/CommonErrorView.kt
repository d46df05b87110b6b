/*
 * A RelativeLayout that inflates a shared layout and switches it between a loading state and an
 * error state. In the loading state the animation and a fixed tips text show. In the error state
 * an optional icon, tips text and confirm button show. Both show methods set the visibility of all
 * four child views, so either can follow the other. setClassErrorLayout moves the content
 * container from the centre to a top offset.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.airbnb.lottie.LottieAnimationView
import com.evleto.component.core.R
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.core.extensions.dp2px

class CommonErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which every later findViewById depends on.
        inflate(context, R.layout.core_common_error_layout, this)
    }

    fun setClassErrorLayout(marginTop: Float) {
        val margins = findViewById<LinearLayoutCompat>(R.id.ll_error_container)
            .layoutParams as LayoutParams
        // CENTER_IN_PARENT also centres vertically and would leave the top margin with no effect,
        // so it is replaced by horizontal centring before the margin is set; for example 80f
        // becomes dp2px(80) pixels from the top.
        margins.removeRule(CENTER_IN_PARENT)
        margins.addRule(CENTER_HORIZONTAL)
        margins.topMargin = marginTop.dp2px()
    }


    /**
     * Any resource id of 0 or less hides its view, so calling this with all defaults hides the
     * animation, icon, tips and button and leaves a blank area.
     */
    fun showErrorData(
        iconRes: Int = 0, tipsRes: Int = 0, confirmRes: Int = 0,
        confirmListener: (() -> Unit)? = null
    ) {
        findViewById<LottieAnimationView>(R.id.iv_loading).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_error_icon).apply {
            if (iconRes > 0) {
                // The icon is set as the view's background, not its image source, so it stretches
                // to the view bounds.
                setBackgroundResource(iconRes)
                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.tv_error_tips).apply {
            if (tipsRes > 0) {
                text = resources.getString(tipsRes)
                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_confirm).apply {
            if (confirmRes > 0) {
                text = resources.getString(confirmRes)
                // The button is shown whenever confirmRes is positive, even if confirmListener is
                // null, in which case a click does nothing.
                setNoFastClick {
                    confirmListener?.invoke()
                }
                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
    }

    fun showLoading() {
        findViewById<LottieAnimationView>(R.id.iv_loading).visibility = VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_error_tips).visibility = VISIBLE
        // This text is a literal, not a string resource, so it does not follow the device locale.
        findViewById<AppCompatTextView>(R.id.tv_error_tips).text = "正在加载中..."
        findViewById<AppCompatImageView>(R.id.iv_error_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
    }
}
