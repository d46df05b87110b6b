/*
 * Handles an image picked for the poster: stores and logs its path. An empty path asks the user to
 * pick again. Otherwise it shows the zoom tip, loads the image through the fragment's
 * listener-based loader and reveals the reupload option.
 */
package com.evleto.business.classes.ui.recommendforgift

import android.text.TextUtils
import com.evleto.business.classes.R
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.log.BobbyLogUtils
import com.luck.picture.lib.photoview.ScaleDragImageView

internal class RfgGeneratePosterFragmentImageChosen(private val fragment: RfgGeneratePosterFragment) :
    ((String) -> Unit) {
    override fun invoke(imagePath: String) {
        fragment.localUrl = imagePath
        // The log message dereferences the fragment's view with !!, so a view must exist even when
        // the path is empty.
        BobbyLogUtils.e(
            "RfgGeneratePosterFragment",
            "选择了图片===${fragment.localUrl}===iv_baby_pic===${fragment.view!!.findViewById<ScaleDragImageView>(
                    R.id.iv_baby_pic)}"
        )
        if (TextUtils.isEmpty(imagePath)) {
            showToast("请重新选择图片")
        } else {
            fragment.showScaleImageTipDialog()
            fragment.loadImageWithListener(imagePath)
            fragment.showReuploadPhoto()//重新上传图片入口展示
        }
    }
}
