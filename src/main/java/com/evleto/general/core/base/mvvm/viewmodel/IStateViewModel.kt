package com.evleto.general.core.base.mvvm.viewmodel

/**
 * 有状态布局 (加载中 / 内容 / 空数据 / 错误) 的页面
 */
interface IStateViewModel {
    /**
     * 错误页按钮点击
     */
    fun errorBtnClick()

    /**
     * 页面第一次可见时加载
     */
    fun lazyLoadData()

    fun showEmptyData(iconImage: Int = 0, textTip: String = "")

    fun showError(iconImage: Int = 0, textTip: String = "")
}
