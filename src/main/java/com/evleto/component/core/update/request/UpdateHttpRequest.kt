/*
 * Holds one eagerly created UpdateHttpRequest that builds the HttpService proxy from the shared
 * RetrofitClient and forwards update and verification calls to it unchanged.
 */
package com.evleto.component.core.update.request

import com.evleto.component.core.update.UpdateInfo
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable

class UpdateHttpRequest private constructor() {
    companion object {
        private val instance = UpdateHttpRequest()
        fun getInstance() = instance
    }

    /**
     * Built once; since the constructor is private, the singleton instance is the only holder of
     * this proxy.
     */
    private val mHttpService: HttpService =
            RetrofitClient.getInstance().create(HttpService::class.java)

    fun update(type: String?, version: String, dev: String?): Observable<HttpResult<UpdateInfo>> {
        return mHttpService.update(type, version, dev)
    }

    fun isVerified(): Observable<HttpResult<Boolean>> {
        return mHttpService.isVerified()
    }

}
