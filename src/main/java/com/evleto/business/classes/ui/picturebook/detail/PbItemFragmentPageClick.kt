/*
 * Ignores the clicked view and posts true under event_pb_on_page_click for whatever observes that
 * key.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 点击页面，发送页面点击事件
 */
internal object PbItemFragmentPageClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        LiveEventBus.get<Any>("event_pb_on_page_click").post(true)
    }
}
