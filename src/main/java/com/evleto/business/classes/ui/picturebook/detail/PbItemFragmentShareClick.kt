/*
 * Ignores the clicked view and posts true under event_pb_share for whatever observes that key.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 分享的点击事件
 */
internal object PbItemFragmentShareClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        LiveEventBus.get<Any>("event_pb_share").post(true)
    }
}
