/*
 * Declares the Retrofit endpoint for uploading a log file.
 */
package com.evleto.general.core.log.upload

import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface LogService {

    @POST(value = "v2/utility/file")
    @Multipart
    fun uploadLog(@Part("type") type: String, @Part("remark") remark: String, @Part file: MultipartBody.Part): Observable<HttpResult<LogData>>
}
