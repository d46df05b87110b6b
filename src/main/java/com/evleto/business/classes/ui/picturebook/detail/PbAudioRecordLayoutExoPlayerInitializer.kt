/*
 * Function object that returns whatever PbAudioUtil.getInstance supplies on each invocation and
 * constructs nothing itself.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.business.classes.util.PbAudioUtil

internal object PbAudioRecordLayoutExoPlayerInitializer : () -> PbAudioUtil {
    override fun invoke(): PbAudioUtil {
        return PbAudioUtil.getInstance()
    }
}
