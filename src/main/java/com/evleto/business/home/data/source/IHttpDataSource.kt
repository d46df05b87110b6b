/*
 * Mirrors the home calls of HttpService as a data-source contract that returns the same Observable
 * results, without the experience-data call.
 */
package com.evleto.business.home.data.source

import com.evleto.business.home.data.bean.ExpandData
import com.evleto.business.home.data.bean.HomeInfo
import com.evleto.business.home.data.bean.StartBabyInfo
import com.evleto.component.core.base.bean.AdList
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

interface IHttpDataSource {

    /**
     * 获取首页数据
     */
    fun getHomeData(): Observable<HttpResult<HomeInfo>>

    /**
     * 获取拓展信息
     */
    fun getExpandInfo(): Observable<HttpResult<ExpandData>>

    /**
     * 获取广告
     */
    fun getAdInfo(pos: String): Observable<HttpResult<AdList>>


    /**
     * Takes page and size as separate integers, while HttpService expects a single pagination
     * string, so an implementation has to combine them.
     */
    fun getStarBabies(page: Int, pageSize: Int): Observable<HttpResult<StartBabyInfo>>

}
