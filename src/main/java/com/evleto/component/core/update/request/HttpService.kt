/*
 * Declares the Retrofit GET endpoints for update checks, each returning an RxJava Observable of an
 * HttpResult.
 */
package com.evleto.component.core.update.request

import com.evleto.component.core.update.UpdateInfo
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 版本更新HTTP接口类
 */
interface HttpService {

    /**
     * The type, version and dev arguments are sent as query parameters of the same names.
     */
    @GET("v1/utility/app/update")
    fun update(@Query("type") type: String?, @Query("version") version: String?, @Query(
            "dev") dev: String?): Observable<HttpResult<UpdateInfo>>

    @GET("v1/utility/app/isVerified")
    fun isVerified(): Observable<HttpResult<Boolean>>
}
