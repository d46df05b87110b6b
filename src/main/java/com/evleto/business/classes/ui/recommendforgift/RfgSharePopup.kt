/*
 * Shows a bottom popup that previews a share card built from a captured view, with a cancel button
 * that dismisses it. The share and save methods each build a new off-screen RfgShareView from the
 * same constructor arguments instead of using the preview, so they work even if the popup was
 * never shown.
 */
package com.evleto.business.classes.ui.recommendforgift

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ScreenUtils
import com.evleto.business.classes.R
import com.lxj.xpopup.core.BottomPopupView

class RfgSharePopup(
    private val act: FragmentActivity,
    private val shotView: View,
    private val shotWidth: Int,
    private val shotHeight: Int,
    private val isRecommend: Boolean,
) : BottomPopupView(act) {

    override fun getImplLayoutId(): Int {
        return R.layout.classes_layout_recommend_share
    }

    override fun initPopupContent() {
        super.initPopupContent()
        //取消
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        val shareViewWidth = ScreenUtils.getAppScreenWidth()
        // The preview is stretched to the app's screen width before its data is set.
        findViewById<RfgShareView>(R.id.share_view)?.layoutParams?.width = shareViewWidth
        findViewById<RfgShareView>(R.id.share_view)?.setData(
            act,
            shotView,
            shotWidth,
            shotHeight,
            "",
            true,
            isRecommend
        )
    }

    /**
     * 分享到朋友圈
     */
    fun shareMoment() {
        val view = RfgShareView(act)
        view.setData(act, shotView, shotWidth, shotHeight, "", true, isRecommend)
        // When isRecommend is true, this method builds the view but shares nothing.
        if (!isRecommend) {
            view.shareMoment()
        }
    }


    /**
     * 保存到相册
     */
    fun saveBitmapToAlbum() {
        val view = RfgShareView(act)
        view.setData(act, shotView, shotWidth, shotHeight, "", true, isRecommend)
        view.saveBitmapToAlbum()
    }

}
