/*
 * Popup with a jump button and a close icon, both of which dismiss it. The jump button first opens
 * ClassEnlightenmentHelper.detailUrl in the web view with web_islogin set to true.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.evleto.component.core.R
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.webview.WebViewManager
import com.lxj.xpopup.core.CenterPopupView

/**
 * description：课程启蒙 启蒙中
 */
class ClassEnlightenmentDialog(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.core_dialog_class_enlightenment_layout
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_class_enlightenment_jump)?.setNoFastClick {
            // Read when the button is tapped, so a value set on the helper after the dialog was
            // built is still used.
            val detailUrl = ClassEnlightenmentHelper.detailUrl
            detailUrl?.let {
                if (it.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("web_url", it)
                    bundle.putBoolean("web_islogin", true)
                    WebViewManager.startWebActivity(context, bundle)
                }
            }
            // Dismisses even when detailUrl is null or empty, so the button always closes the
            // popup.
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_class_enlightenment_close)?.setNoFastClick {
            dismiss()
        }
    }
}
