package com.evleto.component.game.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * 进度数据初始化器类
 * 该对象实现了 (() -> MutableLiveData<Float>) 接口，用于初始化 GameViewModel 的 progressData 属性。
 */
internal object GameViewModelProgressDataInitializer : (() -> MutableLiveData<Float>) {
    /**
     * A new empty holder; no progress is delivered until the first value is set.
     */
    override fun invoke(): MutableLiveData<Float> = MutableLiveData()
}
