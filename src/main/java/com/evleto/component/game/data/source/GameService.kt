package com.evleto.component.game.data.source

import com.evleto.component.game.data.bean.GameCourseResourceBean
import com.evleto.component.game.data.bean.GameVersionBean
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 游戏网关（RetrofitGame，cabin）接口
 */
interface GameService {

    /** 游戏工程的最新版本与下载地址 */
    @GET("v1/game/version")
    fun checkGameVersion(@Query("fileType") fileType: String): Observable<HttpResult<GameVersionBean>>

    /** 课程游戏的资源包 */
    @GET("v1/game/course/resource")
    fun getGameCourseResourceUrl(@Query("courseId") courseId: String): Observable<HttpResult<GameCourseResourceBean>>

    /** 波比小屋的资源包 */
    @GET("v1/game/bobby/resource")
    fun getGameBobbyResource(): Observable<HttpResult<GameCourseResourceBean>>
}
