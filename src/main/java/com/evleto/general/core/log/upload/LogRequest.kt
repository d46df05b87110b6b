/*
 * Sends a log file as multipart form data, with type and remark fields, through LogService. One
 * shared instance builds its service once from RetrofitClient, and each uploadLog call wraps the
 * file and returns the service's Observable.
 */
package com.evleto.general.core.log.upload

import com.evleto.general.core.log.XLogUtils
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class LogRequest {
    private val mHttpService = RetrofitClient.getInstance().create(LogService::class.java)

    /**
     * filePath defaults to the current XLogUtils log file, and the default is read at call time. A
     * missing file shows up as an error only when the body is written.
     */
    fun uploadLog(
        filePath: String = XLogUtils.getLogFile().absolutePath,
        type: String,
        remark: String
    ): Observable<HttpResult<LogData>> {
        val logFile = File(filePath)
        val requestFile = logFile.asRequestBody("multipart/form-data".toMediaType())
        return mHttpService.uploadLog(type, remark, MultipartBody.Part.createFormData("file", logFile.name, requestFile))
    }

    companion object {

        @JvmStatic
        val instance: LogRequest = SingletonHolder.holder

        /**
         * The holder object builds the single LogRequest when the companion object is first set
         * up.
         */
        private object SingletonHolder {
            val holder = LogRequest()
        }
    }

}
