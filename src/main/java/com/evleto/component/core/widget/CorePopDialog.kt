/*
 * A centred confirmation popup built on XPopup's CenterPopupView. Builder collects the title, the
 * button texts and the listeners, and build copies them into the popup's fields. The popup
 * framework then calls initPopupContent, which writes those fields into the views. Both buttons
 * run their listener, dismiss the popup and report the click to Sensors analytics. The negative
 * button and its spacer are made visible only when negativeText is non-empty, and the width comes
 * from PadScreenAdaptUtil.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import com.evleto.component.core.R
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CorePopDialog(context: Context) : CenterPopupView(context) {

    /**
     * Both lateinit texts must be assigned before initPopupContent runs, or reading them throws
     * UninitializedPropertyAccessException; build assigns them.
     */
    lateinit var titleText: String
    lateinit var positiveText: String
    var negativeText: String? = null

    var positiveListener: View.OnClickListener? = null
    var negativeListener: View.OnClickListener? = null

    /**
     * Runs after the width is set but before the title and button texts are written, so any text
     * it sets on those views is overwritten.
     */
    var initViewCustom: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.core_layout_pop_dialog
    }

    override fun initPopupContent() {
        super.initPopupContent()
        val rl = findViewById<RelativeLayout>(R.id.rl_root)
        rl?.layoutParams?.width = PadScreenAdaptUtil.getPopupWidth()
        initViewCustom?.invoke()
        findViewById<TextView>(R.id.tv_pop_dialog_title).text = titleText
        findViewById<TextView>(R.id.tv_pop_dialog_positive).text = positiveText
        findViewById<TextView>(R.id.tv_pop_dialog_positive).setOnClickListener {
            positiveListener?.onClick(it)
            // The listener runs before dismiss, so it still sees the popup attached.
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // TextUtils.isEmpty treats both null and "" as empty; in that case the negative button and
        // spacer keep the visibility the layout gives them.
        if (!TextUtils.isEmpty(negativeText)) {
            findViewById<TextView>(R.id.tv_pop_dialog_negative).text = negativeText
            findViewById<TextView>(R.id.tv_pop_dialog_negative).visibility = View.VISIBLE
            findViewById<Space>(R.id.space_pop_dialog).visibility = VISIBLE
        }
        // The click handler is attached even when the negative button stays hidden, and it
        // dismisses the popup even if negativeListener is null.
        findViewById<TextView>(R.id.tv_pop_dialog_negative).setOnClickListener {
            negativeListener?.onClick(it)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun getTitleTv() = findViewById<TextView>(R.id.tv_pop_dialog_title)

    /**
     * Lets the popup grow up to the full screen width, while its actual width is set on the root
     * layout above.
     */
    override fun getMaxWidth(): Int {
        return PadScreenAdaptUtil.getScreenWidth()
    }


    class Builder(var ctx: Context) {

        private lateinit var titleText: String
        private lateinit var positiveText: String
        private var negativeText: String? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null


        fun titleText(title: String): Builder {
            titleText = title
            return this
        }

        fun positiveText(positive: String): Builder {
            positiveText = positive
            return this
        }

        fun positiveListener(positiveLi: View.OnClickListener?): Builder {
            positiveListener = positiveLi
            return this
        }

        fun negativeText(negative: String?): Builder {
            negativeText = negative
            return this
        }

        fun negativeListener(negativeLi: View.OnClickListener?): Builder {
            negativeListener = negativeLi
            return this
        }

        /**
         * Throws if titleText or positiveText was never called, because reading an unassigned
         * lateinit property fails; the negative text and both listeners default to null.
         */
        fun build(): CorePopDialog {
            val popupDialog = CorePopDialog(ctx)
            popupDialog.titleText = titleText
            popupDialog.positiveText = positiveText
            popupDialog.negativeText = negativeText
            popupDialog.positiveListener = positiveListener
            popupDialog.negativeListener = negativeListener
            return popupDialog
        }


    }
}
