/*
 * Records audio into one MP3 file at a time through a single shared instance reached via instance
 * or getInstance. start builds an MP3Recorder only when none exists, and stop releases it along
 * with the exception listener, so a listener must be set again before each new recording.
 */
package com.evleto.component.game.utils

import com.evleto.general.core.log.BobbyLogUtils
import com.czt.mp3recorder.MP3Recorder
import com.czt.mp3recorder.RecordExceptionListener
import java.io.File

class RecordManager {
    /**
     * 录制的文件名
     */
    var recordFileName: String? = null

    /**
     * 录制的文件保存路径
     */
    var recordFilePath: String? = null
    /**
     * 录制异常监听
     */
    private var recordExceptionListener: RecordExceptionListener? = null

    /**
     * MP3 recorder
     */
    private var recorder: MP3Recorder? = null

    /**
     * start record
     * @param dir record file dir
     * @param fileName record file name
     */
    fun start(dir: String,fileName: String? = null) {
        // With no name given, the current time in milliseconds plus .mp3 is used.
        this.recordFileName = fileName?: "${System.currentTimeMillis()}.mp3"
        // A recorder already running is reused, so a second start does not open a new file.
        if (recorder == null) {
            try {
                val file = File(dir, this.recordFileName!!)
                this.recordFilePath = file.path
                recorder = MP3Recorder(file)
            } catch (e: Exception) {
                BobbyLogUtils.e(e)
                recordExceptionListener?.onError(e)
            }
        }
        recorder?.start()
        // The listener is attached after start, so failures raised inside start reach only the
        // catch above.
        recorder?.setRecordExceptionListener(recordExceptionListener)
    }

    /**
     * stop record
     */
    fun stop() {
        recorder?.stop()
        recorder = null
        // Cleared here, so setRecordExceptionListener must be called again before the next start.
        recordExceptionListener = null
    }

    fun setRecordExceptionListener(listener: RecordExceptionListener) {
        recordExceptionListener = listener
    }

    /**
     * Holding the instance in a nested object creates it only when instance is first read.
     */
    private object SingletonHolder {
        val holder = RecordManager()
    }

    companion object {
        @get:JvmName("instance") val instance = SingletonHolder.holder
        @JvmStatic fun getInstance() = instance
    }
}
