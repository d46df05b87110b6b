/*
 * Holds one shared repository for push-related network calls. It builds the Retrofit service once
 * and returns each endpoint as an RxJava Observable through the data-source interface.
 */
package com.evleto.component.push.data

import com.evleto.component.push.data.source.HttpService
import com.evleto.component.push.data.source.IHttpDataSource
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

class PushRepository private constructor() : BaseRepository(), IHttpDataSource {
    private val mHttpService = RetrofitClient.getInstance().create(HttpService::class.java)

    /**
     * 单例模式构造方法
     */
    companion object {
        // The single instance comes from SingletonHolder. The private constructor stops other code
        // from creating more, so every caller shares one HttpService.
        val instance: PushRepository = SingletonHolder.holder

        private object SingletonHolder {
            val holder = PushRepository()
        }
    }

    override fun saveDeviceToken(deviceToken: String): Observable<HttpResult<String>> {
        return mHttpService.saveDeviceToken(deviceToken)
    }

    override fun read(msgId: Long?, mark: String?): Observable<HttpResult<String>> {
        return mHttpService.read(msgId, mark)
    }

}
