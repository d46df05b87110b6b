/*
 * A lazily created singleton that implements IHttpDataSource for the home screen. Each method
 * passes its request straight to one HttpService built from the shared Retrofit client and returns
 * that service's Observable as is. Apart from the pagination wrapper for star babies, no mapping,
 * caching or error handling happens here.
 */
package com.evleto.business.home.data

import com.evleto.business.home.data.bean.ExpandData
import com.evleto.business.home.data.bean.HomeInfo
import com.evleto.business.home.data.bean.StartBabyInfo
import com.evleto.business.home.data.source.HttpService
import com.evleto.business.home.data.source.IHttpDataSource
import com.evleto.component.core.base.bean.AdList
import com.evleto.component.core.net.bean.PaginationParameter
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable

/**
 *   desc   : 数据层 -- 首页
 */
class HomeRepository private constructor() : BaseRepository(), IHttpDataSource {

    companion object {
        /**
         * Created on first access through lazy and shared by every caller afterwards.
         */
        @get:JvmName("instance")
        val instance: HomeRepository by lazy { HomeRepository() }

        @JvmStatic
        fun getInstance() = instance
    }

    private val mHttpService: HttpService =
        RetrofitClient.getInstance().create(HttpService::class.java)

    override fun getHomeData(): Observable<HttpResult<HomeInfo>> {
        return mHttpService.getHomeData()
    }

    override fun getExpandInfo(): Observable<HttpResult<ExpandData>> {
        return mHttpService.getExpandInfo()
    }

    override fun getStarBabies(page: Int, pageSize: Int): Observable<HttpResult<StartBabyInfo>> {
        // The page and page size are wrapped in a PaginationParameter and sent to the service as
        // one JSON string.
        return mHttpService.getStarBabies(PaginationParameter(page, pageSize).toJsonString())
    }

    /**
     * The ad position is passed to the service exactly as the caller gives it.
     */
    override fun getAdInfo(pos: String): Observable<HttpResult<AdList>> {
        return mHttpService.getAdInfo(pos)
    }
}
