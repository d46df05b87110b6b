/*
 * Hosts the game fragment with the screen kept on, and ties into the use-time limit. It reports
 * resume and stop across processes. When the show-page event arrives, it opens the landscape rest
 * page and passes along the countdown value it received.
 */
package com.evleto.component.game.ui

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.evleto.component.core.base.limit.UseTimeLandActivity
import com.evleto.component.core.base.limit.UseTimeUtil
import com.evleto.component.game.R
import com.evleto.general.core.base.BaseFragmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 游戏页（/game/start，横屏，game 进程）：装载 GameFragment，参数为启动时的 BUNDLE_GAME_*
 */
class GameActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Checking for an existing GameFragment avoids adding a second one when the activity is
        // recreated and the fragment is restored.
        if (findFragment(GameFragment::class.java) == null) {
            // The launch extras become the fragment's arguments; an empty Bundle is used when
            // there are none.
            loadRootFragment(R.id.content, GameFragment().apply { arguments = intent.extras ?: Bundle() })
        }
        // 防沉迷：计时到点时游戏在前台，由主进程通知在游戏上显示休息页
        LiveEventBus.get<Long>(UseTimeUtil.EVENT_GAME_ACTIVITY_SHOW_PAGE).observe(this) {
            startActivity(Intent(this, UseTimeLandActivity::class.java).putExtra(UseTimeUtil.KEY_COUNT_DOWN_TIME, it))
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted across processes so that a listener outside the game process learns the game is
        // in front.
        LiveEventBus.get<Boolean>(UseTimeUtil.EVENT_GAME_ACTIVITY_ON_RESUME).postAcrossProcess(true)
    }

    override fun onStop() {
        super.onStop()
        LiveEventBus.get<Boolean>(UseTimeUtil.EVENT_GAME_ACTIVITY_ON_STOP).postAcrossProcess(true)
    }

    override fun cancelAdapt(): Boolean = true

    override fun isShowStatusBarColor(): Boolean = false
}
