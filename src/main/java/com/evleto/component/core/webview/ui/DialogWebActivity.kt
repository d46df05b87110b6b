/*
 * A NativeWebViewActivity with a dialog-style layout, a transparent immersive status bar above its
 * title bar, and a back button that closes it.
 */
package com.evleto.component.core.webview.ui

import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evleto.component.core.R
import com.gyf.immersionbar.ImmersionBar

class DialogWebActivity : NativeWebViewActivity() {

    override fun setContentId(): Int = R.layout.core_fragment_dialog_webview

    override fun initView() {
        super.initView()
        ImmersionBar
            .setTitleBar(this, findViewById<ConstraintLayout>(R.id.cl_title))

        // The safe call skips the listener when the layout has no back button.
        findViewById<ImageView?>(R.id.title_bar_back)?.setOnClickListener {
            finish()
        }
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).run {
            transparentStatusBar()
            keyboardEnable(true)
            navigationBarColor(R.color.color_ffffff)
            statusBarDarkFont(true, 0.15f)
        }.init()
    }

     /**
      * The empty body does not call super, so the parent's dark-mode handling never runs for this
      * screen.
      */
     override fun setDarkMode(enable: Boolean) {

     }
}
