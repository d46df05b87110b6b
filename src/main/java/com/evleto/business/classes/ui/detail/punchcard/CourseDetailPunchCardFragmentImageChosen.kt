/*
 * Handles a photo picked for the punch card. An empty path asks the user to pick again. Otherwise
 * it shows the zoom tip, loads the photo into the frame view when present, and reveals the
 * reupload option.
 */
package com.evleto.business.classes.ui.detail.punchcard

import android.text.TextUtils
import com.evleto.business.classes.R
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.imageloader.extensions.loadImage
import com.luck.picture.lib.photoview.ScaleDragImageView

internal class CourseDetailPunchCardFragmentImageChosen (private val fragment: CourseDetailPunchCardFragment): (String) -> Unit {
    override fun invoke(path: String) {
        // The path is stored before the check, so an empty path is recorded too.
        fragment.localUrl = path
        if (TextUtils.isEmpty(path))
            showToast("请重新选择图片")
        else {
            fragment.showScaleImageTipDialog()
            // Both view!! calls require the fragment to still have its view.
            if (fragment.view!!.findViewById<ScaleDragImageView>(R.id.iv_baby_view) != null) {
                val scaleDragImageView =
                    fragment.view!!.findViewById(com.evleto.business.classes.R.id.iv_baby_view) as ScaleDragImageView
                scaleDragImageView.loadImage(path)
            }
            fragment.showReuploadPhoto()
        }
    }

}
