/*
 * Declares the Retrofit GET endpoints for the home data, each answering with an RxJava Observable
 * of an HttpResult-wrapped body. Retrofit builds the implementation from these annotations.
 */
package com.evleto.business.home.data.source

import com.evleto.business.home.data.bean.ExpandData
import com.evleto.business.home.data.bean.ExperienceData
import com.evleto.business.home.data.bean.HomeInfo
import com.evleto.business.home.data.bean.StartBabyInfo
import com.evleto.component.core.base.bean.AdList
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface HttpService {

    @GET("v1/data/home")
    fun getHomeData(): Observable<HttpResult<HomeInfo>>


    @GET("v1/data/app/expand")
    fun getExpandInfo(): Observable<HttpResult<ExpandData>>

    /**
     * 查询首页广告
     * @param pos 广告位置
     */
    @GET("v1/advertisement/home/pop")
    fun getAdInfo(@Query("position") pos: String): Observable<HttpResult<AdList>>

    /**
     * The whole pagination value travels as one query string, so callers must pack page and size
     * into it themselves.
     */
    @GET("v1/data/starBabies")
    fun getStarBabies(@Query("pagination") pagination: String): Observable<HttpResult<StartBabyInfo>>

    /**
     * Uses the v5 path, unlike the v1 calls above, and takes no arguments.
     */
    @GET("v5/data/freetab")
    fun getExperienceData(): Observable<HttpResult<ExperienceData>>
}
