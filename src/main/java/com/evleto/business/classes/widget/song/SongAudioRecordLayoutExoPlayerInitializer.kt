/*
 * Acts as a no-argument factory that returns AudioRecordUtil.getInstance() on every invocation.
 */
package com.evleto.business.classes.widget.song

import com.evleto.business.classes.util.AudioRecordUtil

internal object SongAudioRecordLayoutExoPlayerInitializer : Function0<AudioRecordUtil> {
    override fun invoke(): AudioRecordUtil = AudioRecordUtil.getInstance()
}
