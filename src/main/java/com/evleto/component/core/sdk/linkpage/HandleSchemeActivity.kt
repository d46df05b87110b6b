/*
 * Receives the direct scheme launch and reads the LinkedME LinkProperties from the
 * "lmLinkProperties" extra. It passes the link's control params to LinkHelper.hold, logs, and
 * closes itself. Without that extra, nothing is handed on and the activity stays open.
 */
package com.evleto.component.core.sdk.linkpage

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.evleto.general.core.log.BobbyLogUtils
import com.microquation.linkedme.android.util.LinkProperties

/**
 * 类描述：
 * 应用管理平台配置"直接拉起应用"，代码实现scheme的接收(可选，如果未配置该scheme可不做处理）
 */
class HandleSchemeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mBackToForm = intent.getParcelableExtra<LinkProperties>("lmLinkProperties")
        if (mBackToForm != null) {
            LogUtils.iTag("LinkTest", " " + mBackToForm.controlParams)
            LinkHelper.hold(mBackToForm.controlParams)
            BobbyLogUtils.i("elank", "middle sdk监听执行")
            finish()
        }

    }

}
