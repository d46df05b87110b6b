/*
 * Finishes the upload of an evaluation. On success it fills the given SingSoundResponse with
 * status "uploadSuccess", voiceId and voiceUrl, passes it to the callback if one is set, and logs
 * the time since the helper's time. On error it reports "uploadFail" with the server message
 * through the helper's callFailResponse.
 */
package com.evleto.component.core.singsound

import com.evleto.component.core.singsound.data.bean.RecognitionResultBean
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.network.observers.DataObserver

class SingSoundHelperUploadObserver(private val response: SingSoundResponse, private val callBack: SingSoundHelper.CallBack?, private val singSoundHelper: SingSoundHelper) :
    DataObserver<RecognitionResultBean>() {
    override fun onSuccess(data: RecognitionResultBean) {
        response.status = "uploadSuccess"
        response.voiceId = data.voiceId
        response.voiceUrl = data.voiceUrl
        callBack?.onResult(response)
        BobbyLogUtils.v("SingSound", "所有操作总耗时: " + (System.currentTimeMillis() - singSoundHelper.time))
    }

    override fun onError(errorMsg: String?) {
        singSoundHelper.callFailResponse("上传打分失败，请重试！", errorMsg, callBack, "uploadFail")
    }
}
