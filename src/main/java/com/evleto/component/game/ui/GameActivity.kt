package com.evleto.component.game.ui

import android.os.Bundle
import android.view.WindowManager
import com.evleto.component.game.R
import com.evleto.general.core.base.BaseFragmentActivity

/**
 * 游戏页（/game/start，横屏，game 进程）：装载 GameFragment，参数为启动时的 BUNDLE_GAME_*
 */
class GameActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (findFragment(GameFragment::class.java) == null) {
            loadRootFragment(R.id.content, GameFragment().apply { arguments = intent.extras ?: Bundle() })
        }
    }

    override fun cancelAdapt(): Boolean = true

    override fun isShowStatusBarColor(): Boolean = false
}
