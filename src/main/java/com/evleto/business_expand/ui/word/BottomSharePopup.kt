/*
 * Shows a bottom-up dialog for sharing a titled link with a cover and description through WXUtils;
 * each share row calls share and then dismisses, and the result arrives later through the callback
 * as a toast.
 */
package com.evleto.business_expand.ui.word

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.evleto.business.expand.R
import com.evleto.business_expand.widget.BaseBottomUpDialog
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.widget.toast.showToast

/**
 * 底部分享弹窗
 */
class BottomSharePopup(
    private val activity: Activity,
    private val name: String,
    private val cover: String,
    private val des: String,
    private val hrefUrl: String
) : BaseBottomUpDialog(activity) {

    override fun getLayoutId() = R.layout.expand_dialog_share

    override fun initView() {
        // This row calls share(0) and ll_moment calls share(1); dismiss runs right away, without
        // waiting for the share result.
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            share(0)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll_moment).setOnClickListener {
            share(1)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
    }

    private fun share(type: Int) {
        // type is passed on unchanged, and every argument other than the constructor values is
        // fixed for both rows.
        WXUtils.getInstance().share(activity, type, 0, name, des, cover, hrefUrl, null, false, false, object : WXUtils.WXCallback {
            override fun onSuccess(data: Any?) {
                "分享成功".showToast(false)
            }

            override fun onError(msg: String?) {
                "分享失败".showToast(false)
            }
        })
    }
}
