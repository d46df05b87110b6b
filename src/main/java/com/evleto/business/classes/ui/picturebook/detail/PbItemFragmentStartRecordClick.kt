/*
 * Ignores the clicked view and posts true under event_pb_start_audio_record for whatever observes
 * that key.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 开始录音的点击事件
 */
internal object PbItemFragmentStartRecordClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        LiveEventBus.get<Any>("event_pb_start_audio_record").post(true)
    }
}
