/*
 * Takes the boolean from the unzip check. True continues with viewModel.downloadResource(). False
 * logs that index.html was missing, records a SensorsEventUtil click event and sets errorData to
 * the retry message.
 */
package com.evleto.component.game.viewmodel

import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.general.core.log.BobbyLogUtils

/**
 * 解压成功回调类
 * 该类实现了 ((Boolean) -> Unit) 接口，用于处理解压完成后的逻辑。
 *
 * @param viewModel 游戏视图模型实例
 */
internal class GameViewModelIndexCheckAfterUnzip(private val viewModel: GameViewModel) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            viewModel.downloadResource()
        } else {
            BobbyLogUtils.v(viewModel.TAG, "解压项目成功,但是没找到index.html")
            SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment 解压项目成功,但是没找到index.html")
            viewModel.errorData.value = "游戏模块不完整，请点击重试，重新下载游戏模块"
        }
    }
}
