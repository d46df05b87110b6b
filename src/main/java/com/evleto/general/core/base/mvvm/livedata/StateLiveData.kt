/*
 * A LiveData of page state codes that also carries an icon id and a tip text. postState sets both
 * fields before posting. Every post overwrites them, and they default to 0 and an empty string.
 */
package com.evleto.general.core.base.mvvm.livedata

import androidx.lifecycle.MutableLiveData

/**
 * 页面状态：1000 内容，1001 加载中，1002 错误，1003 空数据；错误和空数据带图标与提示文字
 */
class StateLiveData : MutableLiveData<Int>() {
    var imageId: Int = 0
    var tipText: String = ""

    fun postState(state: Int, imageId: Int = 0, tipText: String = "") {
        this.imageId = imageId
        this.tipText = tipText
        postValue(state)
    }

    companion object {
        const val STATE_CONTENT = 1000
        const val STATE_LOADING = 1001
        const val STATE_ERROR = 1002
        const val STATE_EMPTY = 1003
    }
}
