/*
 * Ignores the clicked view and posts true under event_pb_read_again for whatever observes that
 * key.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 再读一次的点击事件
 */
internal object PbItemFragmentReadAgainClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        LiveEventBus.get<Any>("event_pb_read_again").post(true)
    }
}
