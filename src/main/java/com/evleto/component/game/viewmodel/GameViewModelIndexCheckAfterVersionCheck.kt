/*
 * Takes the boolean from the version check. True continues with downloadResource(). False logs the
 * missing index.html and sets errorData to the same retry message, without any tracking event.
 */
package com.evleto.component.game.viewmodel

import com.evleto.general.core.log.BobbyLogUtils

/**
 * 游戏版本检查回调类
 * 该类实现了 ((Boolean) -> Unit) 接口，用于处理版本检查结果。
 *
 * @param viewModel 游戏视图模型实例
 */
internal class GameViewModelIndexCheckAfterVersionCheck(private val viewModel: GameViewModel) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (checked) {
            viewModel.downloadResource()
        } else {
            BobbyLogUtils.v(viewModel.TAG, "非第一次成功启动游戏，未找到index.html")
            viewModel.errorData.value = "游戏模块不完整，请点击重试，重新下载游戏模块"
        }
    }
}
