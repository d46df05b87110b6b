package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.business.classes.util.PbAudioUtil

internal object PbAudioRecordLayoutExoPlayerClosure2 : () -> PbAudioUtil {
    override fun invoke(): PbAudioUtil {
        return PbAudioUtil.getInstance()
    }
}
