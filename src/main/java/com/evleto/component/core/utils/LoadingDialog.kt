/*
 * Builds one XPopup loading popup on the first show and reuses it afterwards, changing only its
 * tip text. The context from that first call is kept for the popup's whole life. Errors from show
 * and dismiss are swallowed.
 */
package com.evleto.component.core.utils

import android.content.Context
import com.evleto.component.core.widget.LoadingPopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.EmptyAnimator
import com.lxj.xpopup.core.BasePopupView

/**
 * 加载弹窗
 */
class LoadingDialog {

    private var loadingPopup: BasePopupView? = null
    private lateinit var popup: LoadingPopup

    fun show(context: Context, tip: String = "加载中") {
        // Built once; contexts passed to later calls are not used.
        if (loadingPopup == null) {
            popup = LoadingPopup(context, tip)
            loadingPopup = XPopup.Builder(context)
                .hasShadowBg(false) // 去掉半透明背景
                .customAnimator(EmptyAnimator(popup)) // 使用空动画
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .asCustom(popup)
        }
        // popup is set whenever loadingPopup is non-null, so this always follows the first build.
        popup.setTip(tip)
        try {
            loadingPopup?.show()
        } catch (e: Exception) {
        }
    }

    fun dismiss() {
        try {
            loadingPopup?.dismiss()
        } catch (e: Exception) {
        }
    }
}
