/*
 * The PbStarUtil singleton is reset to the first page synchronously, before the restart event is
 * posted. The clicked view is unused.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.view.View
import com.evleto.component.core.utils.PbStarUtil
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 重录的点击事件，先重置到第一页，再发送重新录音事件
 */
internal object PbItemFragmentRerecordClick : Function1<View, Unit> {
    override fun invoke(view: View) {
        PbStarUtil.getInstance().resetToFirstPage()
        LiveEventBus.get<Any>("event_pb_restart_audio_record").post(true)
    }
}
