/*
 * A single, lazily created repository for the guest home screen. It passes the experience-data
 * request straight to the Retrofit service and returns that Observable without changing it.
 */
package com.evleto.business.home.data

import com.evleto.business.home.data.bean.ExperienceData
import com.evleto.business.home.data.source.HttpService
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable

/**
 *   desc   :游客首页仓库
 */
class ExperienceRepository private constructor() : BaseRepository() {

    companion object {
        /**
         * The instance is created on first access through lazy. Java callers reach it through both
         * instance() and getInstance().
         */
        @get:JvmName("instance")
        val instance: ExperienceRepository by lazy { ExperienceRepository() }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * The service is created once for the repository from the shared Retrofit client.
     */
    private val mHttpService: HttpService =
        RetrofitClient.getInstance().create(HttpService::class.java)

    fun getExperienceData(): Observable<HttpResult<ExperienceData>> {
        return mHttpService.getExperienceData()
    }
}
