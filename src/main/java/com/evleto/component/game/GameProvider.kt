/*
 * IGameProvider whose init does nothing and whose initProcess starts the game process early using
 * ContextUtil's context.
 */
package com.evleto.component.game

import android.content.Context
import com.evleto.component.core.providers.IGameProvider
import com.evleto.general.core.utils.ContextUtil

class GameProvider : IGameProvider {
    override fun init(context: Context) {
    }

    override fun initProcess() {
        GameProcessInitService.startService(ContextUtil.getInstance().context)
    }
}
