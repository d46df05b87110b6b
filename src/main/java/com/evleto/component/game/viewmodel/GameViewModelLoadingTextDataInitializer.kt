package com.evleto.component.game.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * 加载文字数据初始化器类
 * 该对象实现了 (() -> MutableLiveData<String>) 接口，用于初始化 GameViewModel 的 loadingTextData 属性。
 */
internal object GameViewModelLoadingTextDataInitializer : (() -> MutableLiveData<String>) {
    /**
     * A new empty holder; nothing is shown until the first text is set.
     */
    override fun invoke(): MutableLiveData<String> = MutableLiveData()
}
