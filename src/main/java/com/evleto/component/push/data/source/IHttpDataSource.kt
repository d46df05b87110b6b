/*
 * Contract for push network calls, implemented by PushRepository, which hands each call to
 * HttpService.
 */
package com.evleto.component.push.data.source

import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

interface IHttpDataSource {

    fun saveDeviceToken(deviceToken: String): Observable<HttpResult<String>>

    fun read(msgId: Long?, mark: String?): Observable<HttpResult<String>>
}
