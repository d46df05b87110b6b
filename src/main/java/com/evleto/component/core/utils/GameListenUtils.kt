/*
 * Keeps at most one forever-observer on the LiveEventBus game-navigation channel and passes each
 * non-null parameter map to the caller's block.
 */
package com.evleto.component.core.utils

import androidx.lifecycle.Observer
import com.evleto.component.core.constant.EventBusConstant
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 监听游戏（游戏进程）退出时发来的“跳原生页面”事件，参数里有 recordId、courseType、classId、courseId 等
 */
class GameListenUtils {

    private var mObserver: Observer<HashMap<String, Any?>>? = null

    /**
     * 开始监听，重复调用时只保留最后一次的回调
     */
    fun startListenGame(block: (HashMap<String, Any?>) -> Unit) {
        // Removing the old observer first keeps a repeated call from leaving the previous block
        // subscribed.
        stopListenGame()
        val observer = Observer<HashMap<String, Any?>> { params ->
            params?.let { block(it) }
        }
        mObserver = observer
        // observeForever is not tied to any lifecycle, so the observer stays until stopListenGame
        // removes it.
        LiveEventBus.get<HashMap<String, Any?>>(EventBusConstant.EVENT_GAME_NAVIGATE_TO_NATIVE)
            .observeForever(observer)
    }

    /**
     * 停止监听，页面销毁时调用
     */
    fun stopListenGame() {
        mObserver?.let {
            LiveEventBus.get<HashMap<String, Any?>>(EventBusConstant.EVENT_GAME_NAVIGATE_TO_NATIVE)
                .removeObserver(it)
        }
        mObserver = null
    }
}
