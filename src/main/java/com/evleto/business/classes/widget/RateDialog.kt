/*
 * A centered popup that asks the user to rate the app. initPopupContent wires three buttons:
 * close, praise, which calls RateHelper, and complain, which opens the feedback screen. Each
 * button logs its own analytics event, dismisses the popup and then reports the click to Sensors
 * auto-tracking. onShow moves the content so it is horizontally centered on the screen's shorter
 * side.
 */
package com.evleto.business.classes.widget

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ScreenUtils
import com.evleto.business.classes.R
import com.evleto.component.core.sdk.FeedbackUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.utils.helper.RateHelper
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.math.min

/**@desc：拉起用户评论
 */
class RateDialog(val act: FragmentActivity) : CenterPopupView(act) {
    override fun getImplLayoutId(): Int {
        return R.layout.classes_dialog_rate
    }

    override fun initPopupContent() {
        super.initPopupContent()

        // Views are looked up with ?.let, so a missing view is just left without a handler.
        findViewById<ImageView>(R.id.core_rate_close)?.let {
            it.setOnClickListener { v ->
                SensorsEventUtil.onClickEvent("app_course_detail_score_close_btn_click")
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
        findViewById<TextView>(R.id.tv_rate_praise)?.let {
            it.setOnClickListener { v ->
                SensorsEventUtil.onClickEvent("app_course_detail_score_thumbs_up_btn_click")
                RateHelper.praise(act)
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
        findViewById<TextView>(R.id.tv_rate_make_complaints)?.let {
            it.setOnClickListener { v ->
                SensorsEventUtil.onClickEvent("app_course_detail_score_thumbs_down_btn_click")
                // Empty lambdas are passed for both feedback callbacks, so nothing reacts to their
                // results.
                FeedbackUtil.openFeedbackWithActivity(act, {}, {})
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    override fun onShow() {
        super.onShow()

        setLayoutTranslation()
    }

    /**
     * 按屏幕较短边的宽度，重置popup内容的x位置使其水平居中
     */
    fun setLayoutTranslation() {
        try {
            val maxWidth: Int = maxWidth
            val dispalyWidth: Int = screenWidth()
            // For example, a short side of 1080 and maxWidth 800 give x = 140. If maxWidth is
            // wider than the short side, x goes negative. Any exception is swallowed and the
            // default position stays.
            popupContentView.setX((dispalyWidth - maxWidth) * 0.5f)
        } catch (e: Exception) {
        }
    }

    private fun screenWidth(): Int {
        // Taking the smaller dimension gives the same width in portrait and landscape.
        return min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }
}
