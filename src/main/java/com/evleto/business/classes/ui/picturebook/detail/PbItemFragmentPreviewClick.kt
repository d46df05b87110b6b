/*
 * Ignores the clicked view and posts true under event_pb_go_preview for whatever observes that
 * key.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 去预览界面
 */
internal object PbItemFragmentPreviewClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        LiveEventBus.get<Any>("event_pb_go_preview").post(true)
    }
}
