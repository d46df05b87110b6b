package com.evleto.component.game.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * 成功数据初始化器类
 * 该对象实现了 (() -> MutableLiveData<String>) 接口，用于初始化 GameViewModel 的 successData 属性。
 */
internal object GameViewModelSuccessDataInitializer : (() -> MutableLiveData<String>) {
    /**
     * A new empty holder; observers see nothing until the first success is set.
     */
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
