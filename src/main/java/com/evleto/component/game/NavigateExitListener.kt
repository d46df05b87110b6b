/*
 * Callable that, when invoked, posts its params across processes on the
 * EVENT_GAME_NAVIGATE_TO_NATIVE LiveEventBus channel.
 */
package com.evleto.component.game

import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 跳原生页面
 */
internal class NavigateExitListener(private val params: HashMap<String, Any?>) : () -> Unit {

    override fun invoke() {
        LiveEventBus.get<Any>("EVENT_GAME_NAVIGATE_TO_NATIVE").postAcrossProcess(params)
    }
}
