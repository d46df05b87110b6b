/*
 * Shows a centred popup holding one ad image that closes when tapped. Once it is dismissed, it
 * asks the shared dialog queue to show the next dialog. The popup width comes from
 * PadScreenAdaptUtil, and the image height is scaled from that width.
 */
package com.evleto.business.classes.ui.tab

import android.content.Context
import android.widget.ImageView
import com.evleto.business.classes.R
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.core.base.BaseFragment
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class KindergartenADDialog(context: Context, private val fragment: BaseFragment) :
    CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.classes_dialog_kindergarten_ad
    }

    override fun initPopupContent() {
        super.initPopupContent()
        val iv = findViewById<ImageView>(R.id.iv_ad)
        val layoutParams = iv?.layoutParams
        // Height is 1.214 times the popup width, so a width of 600 px gives 728 px after
        // truncation.
        layoutParams?.height = (1.214 * maxWidth).toInt()

        val ivForClick = findViewById<ImageView>(R.id.iv_ad)
        ivForClick?.setOnClickListener {
            dismiss()
            // Dismiss runs first, so the click is reported while the popup is already closing.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // This runs only after dismissal completes, so the next queued dialog never overlaps this
        // one.
        DialogQueueManager.instance.showNext()
    }

    override fun getMaxWidth(): Int {
        return PadScreenAdaptUtil.getPopupWidth()
    }
}
