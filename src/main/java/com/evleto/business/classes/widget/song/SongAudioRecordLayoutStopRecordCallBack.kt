package com.evleto.business.classes.widget.song

import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.evleto.business.classes.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.log.BobbyLogUtils

class SongAudioRecordLayoutStopRecordCallBack internal constructor(private val fragment: AppMVVMFragment, private val layout: SongAudioRecordLayout) : SingSoundHelper.CallBack {
    override fun onResult(response: SingSoundResponse) {
        if (fragment.isDetached || fragment.context == null) {
            return
        }
        LogUtils.i("stop response code : ${response.status}")
        layout.findViewById<TextView>(R.id.tv_audio_record).isSelected = false
        if (response.status == "uploadSuccess") {
            layout.uploadAudioSuccess(fragment, response)
        } else if (response.status == "uploadFail" || response.status == "fail") {
            //上传失败回调
            BobbyLogUtils.i("SongAudioRecordLayout", "upload audio failed")
            showToast(response.errorMsg)
            layout.showUploadAnim(false)
        }
        layout.resumeAnim()
    }

}
