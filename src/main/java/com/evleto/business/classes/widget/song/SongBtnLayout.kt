/*
 * A button widget for a course page that inflates a fixed layout into itself and changes its label
 * text and status icon. One setData overload picks both from the course's pageType, and the other
 * picks them from whether the item is in the last position. Both write the label through the
 * private setText helper. Every lookup uses findViewById with a safe call, so a view missing from
 * the layout is skipped rather than failing.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.component.core.base.AppMVVMFragment

class SongBtnLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with a null parent and attached by init, which forces this lazy value as soon as
     * the widget is constructed.
     */
    private val mView: View by lazy { View.inflate(context, R.layout.classes_song_btn_layout, null) }

    /**
     * Returns null if the inflated layout has no view with this id.
     */
    fun getBtnView(): View? = findViewById<ConstraintLayout>(R.id.btn_layout)

    init {
        addView(mView)
    }

    fun setData(data: CourseModelInfo, fragment: AppMVVMFragment) {
        when (data.pageType) {
            "FJXC" -> setText("我学会啦")
            "GDLX" -> setText("完成学习")
            "QZKY" -> setText("我学会啦")
            "QZYX" -> setText("我学会啦")
            "EGCYC" -> setText("我会唱啦")
            "EGRRS" -> setText("热身完毕")
            "EGTYT" -> setText("律动完毕")
            "EGWYW" -> setText("我会玩啦")
            "EGXYX" -> setText("我学会啦")
            else -> setText("我学会啦")
        }
        // Only the four codes FJXC, GDLX, QZKY and QZYX get the arrow icon, while every other
        // value, including unknown codes, gets the finish icon.
        when (data.pageType) {
            "FJXC",
            "GDLX",
            "QZKY",
            "QZYX",
            -> {
                findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.drawable.classes_btn_arrow_right)
            }
            else -> {
                findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.drawable.classes_btn_finish_study)
            }
        }
    }

    /**
     * Whatever the position, the icon is always the finish drawable, and only the label depends on
     * isLastPosition.
     */
    fun setData(isLastPosition: Boolean) {
        if (isLastPosition) {
            setText("完成学习")
        } else {
            setText("我学会了")
        }
        findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.drawable.classes_btn_finish_study)
    }

    private fun setText(text: String) {
        findViewById<TextView>(R.id.btn_text)?.text = text
    }
}
