/*
 * Function object that returns whatever AudioRecordUtil.getInstance supplies on each invocation
 * and constructs nothing itself.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.business.classes.util.AudioRecordUtil

internal object PbAudioRecordLayoutExoLocalPlayerInitializer : () -> AudioRecordUtil {
    override fun invoke(): AudioRecordUtil {
        return AudioRecordUtil.getInstance()
    }
}
