/*
 * A guide popup that sizes its background image from the screen width and puts a tappable image
 * just below a header part of that height. Pads and phones use different background drawables and
 * proportions. Tapping the image dismisses the popup. Once dismissal finishes, DialogQueueManager
 * is told to show the next dialog.
 */
package com.evleto.business.classes.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.evleto.business.classes.R
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.lxj.xpopup.core.BasePopupView

/**@desc：换班引导坐弹窗
 */
class SwitchClassGuideDialog(context: Context) : BasePopupView(context) {
    override fun getPopupLayoutId(): Int {
        return R.layout.classes_dialog_switch_class_guide
    }

    override fun initPopupContent() {
        super.initPopupContent()

        val dialogHeight: Int
        val headerHeight: Int
        val guideIconMarginToTop: Int
        val isPad = PadScreenAdaptUtil.isPad()
        if (isPad) {
            findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.classes_ic_guide_switch_class_pad_bg)
            // For example, a pad width of 1600 gives a height of 800 and a header of 480; on a
            // phone, 1080 gives 864 and (864*0.56).toInt() = 483.
            dialogHeight = (PadScreenAdaptUtil.getScreenWidth() * 0.5).toInt()
            headerHeight = (dialogHeight * 0.6).toInt()
        } else {
            findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.classes_ic_guide_switch_class_bg)
            dialogHeight = (PadScreenAdaptUtil.getScreenWidth() * 0.8).toInt()
            headerHeight = (dialogHeight * 0.56).toInt()
        }
        guideIconMarginToTop = headerHeight
        findViewById<ImageView>(R.id.iv_bg).apply {
            layoutParams.height = dialogHeight
        }
        findViewById<ImageView>(R.id.iv_get).run {
            // The cast needs iv_get's parent to give it margin-capable layout params.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, guideIconMarginToTop, 0, 0)
        }

        findViewById<ImageView>(R.id.iv_get)?.setImageResource(R.drawable.classes_ic_guide_switch_class_text)
        findViewById<ImageView>(R.id.iv_get)?.setNoFastClick {
            dismiss()
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()

        // The queue moves on only after this dialog has fully dismissed.
        DialogQueueManager.instance.showNext()
    }
}
