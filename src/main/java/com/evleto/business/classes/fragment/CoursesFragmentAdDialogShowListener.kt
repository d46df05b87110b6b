/*
 * When the dialog queue reaches this entry, wraps an AdDialog built from the stored activity, ad
 * info and fragment in an XPopup that closes on an outside tap, and shows it.
 */
package com.evleto.business.classes.fragment

import androidx.fragment.app.FragmentActivity
import com.evleto.component.core.base.bean.AdInfo
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.widget.AdDialog
import com.lxj.xpopup.XPopup

/**
 * Shows an ad dialog when queue callback is triggered.
 */
class CoursesFragmentAdDialogShowListener(
    private val activity: FragmentActivity,
    private val info: AdInfo,
    private val fragment: CoursesFragment
) : DialogQueueManager.OnDialogShowListener {
    override fun onShow(tag: String) {
        // The tag is ignored, and every call builds and shows a new popup.
        XPopup
            .Builder(activity)
            .dismissOnTouchOutside(true)
            .asCustom(AdDialog(activity, info, fragment))
            .show()
    }
}
