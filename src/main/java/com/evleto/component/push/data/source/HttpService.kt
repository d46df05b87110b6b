/*
 * Declares the Retrofit endpoints for the push module. Both endpoints send form-encoded fields and
 * return the server's wrapped result as an Observable.
 */
package com.evleto.component.push.data.source

import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface HttpService {

    /**
     * Marks a message as read. Retrofit leaves out a form field whose argument is null, so either
     * field may be absent.
     */
    @PUT("v1/userMessage/read")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    fun read(
        @Field("msgId") msgId: Long?,
        @Field("mark") mark: String?
    ): Observable<HttpResult<String>>

    @POST("v1/user/deviceToken")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    fun saveDeviceToken(@Field("deviceToken") deviceToken: String): Observable<HttpResult<String>>

}
