/*
 * The preview check runs first and returns, so on the last preview page only event_finish_preview
 * is posted. In every other case event_pb_go_next_page is posted, and only when isAutoNext is
 * true.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 音频播放结束后的逻辑：预览且为最后一页时结束预览，否则按设置自动进入下一页
 */
internal class PbItemFragmentAudioEnd(
    private val isPreview: Boolean,
    private val fragment: PbItemFragment
) : Function0<Unit> {
    override fun invoke() {
        if (isPreview && fragment.isLastPage()) {
            LiveEventBus.get<Any>("event_finish_preview").post(true)
            return
        }
        if (fragment.isAutoNext()) {
            LiveEventBus.get<Any>("event_pb_go_next_page").post(true)
        }
    }
}
