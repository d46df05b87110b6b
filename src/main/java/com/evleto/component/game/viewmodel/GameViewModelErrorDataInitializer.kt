package com.evleto.component.game.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * 错误数据初始化器类
 * 该对象实现了 (() -> MutableLiveData<String>) 接口，用于初始化 GameViewModel 的 errorData 属性。
 */
internal object GameViewModelErrorDataInitializer : (() -> MutableLiveData<String>) {
    /**
     * Gives a new empty holder; observers get nothing until the first value is set.
     */
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
