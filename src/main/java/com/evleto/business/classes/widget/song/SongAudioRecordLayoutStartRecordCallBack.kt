package com.evleto.business.classes.widget.song

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.evleto.business.classes.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.component.core.widget.toast.showToast

class SongAudioRecordLayoutStartRecordCallBack internal constructor(private val fragment: AppMVVMFragment, private val layout: SongAudioRecordLayout) : SingSoundHelper.CallBack {
    override fun onResult(response: SingSoundResponse) {
        if (fragment.isDetached || fragment.context == null) {
            return
        }
        LogUtils.i("start response code : ${response.status}")
        if (response.status == "fail" || response.status == "autoStopFail") {
            layout.findViewById<RecordingView>(R.id.btn_record_bg)?.visibility =
                View.INVISIBLE
            layout.findViewById<RecordingView>(R.id.btn_record_bg)?.endAnim()
            layout.showUploadAnim(false)
            layout.findViewById<TextView>(R.id.tv_record)?.text =
                when {
                    !layout.isV3Course -> "点击录音"
                    layout.isAlreadyRecord -> "重新录音"
                    else -> "开始录音"
                }
            layout.resumeAnim()
            layout.findViewById<TextView>(R.id.tv_audio_record)?.isSelected = false
            layout.isRecordStart = false
            layout.stopCountDown()
            showToast(response.errorMsg)
        } else if (response.status == "success") {
            //开始录音回调
            layout.isRecordStart = true
            layout.startAnim()
            layout.findViewById<TextView>(R.id.tv_record)?.text =
                if (!layout.isV3Course) "录音中" else "停止录音"
            layout.findViewById<RecordingView>(R.id.btn_record_bg)?.visibility =
                View.VISIBLE
            layout.findViewById<RecordingView>(R.id.btn_record_bg)?.startAnim()
            layout.startCountDown(fragment)
        }
        if (layout.isV3Course) {
            if (response.status == "autoStopSuccess") {
                layout.findViewById<RecordingView>(R.id.btn_record_bg)?.visibility =
                    View.INVISIBLE
                layout.findViewById<RecordingView>(R.id.btn_record_bg)?.endAnim()
                layout.showUploadAnim(true)
                layout.stopCountDown()
            }
            if (response.status == "uploadSuccess") {
                LogUtils.i("auto upload success")
                layout.isRecordStart = false
                layout.findViewById<TextView>(R.id.tv_audio_record).isSelected = false

                layout.startOrStopRecordMusic(false) {
                    layout.uploadAudioSuccess(fragment, response)
                    layout.stopCountDown()
                    layout.resumeAnim()
                }
            }
            if (response.status == "uploadFail") {
                layout.isRecordStart = false
                layout.findViewById<TextView>(R.id.tv_audio_record).isSelected = false
                layout.showUploadAnim(false)
                layout.stopCountDown()
                layout.resumeAnim()
                showToast(response.errorMsg)
            }
        }
    }

}
