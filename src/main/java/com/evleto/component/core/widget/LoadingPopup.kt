/*
 * Shows a centered loading popup with a tip text under the spinner. The tip given at construction
 * is applied when the popup content is set up, and setTip can change it later.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.widget.TextView
import com.evleto.component.core.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 加载中弹窗：转圈 + 提示文字
 */
class LoadingPopup(context: Context, private var tip: String) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.core_layout_loading_popup

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_loading_popup_tip)?.text = tip
    }

    /**
     * Stores the tip first, so initPopupContent still applies it if the text view is not found
     * yet. The ?. turns the update into a no-op when findViewById returns null.
     */
    fun setTip(tip: String) {
        this.tip = tip
        findViewById<TextView>(R.id.tv_loading_popup_tip)?.text = tip
    }
}
