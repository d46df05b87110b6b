/*
 * A lazily created singleton that builds a GameService from RetrofitGame once. Each method passes
 * straight through to that service and returns its Observable of HttpResult without subscribing,
 * so callers choose the schedulers and subscribe.
 */
package com.evleto.component.game.data

import com.evleto.component.game.data.bean.GameCourseResourceBean
import com.evleto.component.game.data.bean.GameVersionBean
import com.evleto.component.game.data.source.GameService
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitGame
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable

/**
 * 游戏数据：游戏网关上的版本检查与资源地址
 */
class GameRepository private constructor() : BaseRepository() {
    private val mGameService = RetrofitGame.instance.create(GameService::class.java)

    companion object {
        // by lazy creates the instance on the first getInstance call. The default lazy mode is
        // synchronized, so only one instance is built even across threads.
        private val holder: GameRepository by lazy { GameRepository() }

        @JvmStatic
        fun getInstance(): GameRepository = holder
    }

    fun checkGameVersion(fileType: String): Observable<HttpResult<GameVersionBean>> =
        mGameService.checkGameVersion(fileType)

    fun getGameCourseResourceUrl(courseId: String): Observable<HttpResult<GameCourseResourceBean>> =
        mGameService.getGameCourseResourceUrl(courseId)

    fun getGameBobbyResource(): Observable<HttpResult<GameCourseResourceBean>> =
        mGameService.getGameBobbyResource()
}
