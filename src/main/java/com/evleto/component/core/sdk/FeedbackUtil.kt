package com.evleto.component.core.sdk

import android.app.Activity

/**
 * 意见反馈（反馈 SDK 的入口）
 *
 * 反馈 SDK 需要它的服务端，这里没有：打开反馈页总是失败，通过 fail 告知调用方。
 */
object FeedbackUtil {

    @JvmStatic
    fun openFeedbackWithActivity(activity: Activity, success: () -> Unit, fail: () -> Unit) {
        fail()
    }
}
