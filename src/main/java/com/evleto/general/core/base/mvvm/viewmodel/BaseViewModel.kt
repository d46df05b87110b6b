/*
 * Holds the repository and collects request subscriptions in a CompositeDisposable, which is
 * cleared when the ViewModel is cleared. The show* helpers post page states, with an icon and a
 * text for the error and empty states.
 */
package com.evleto.general.core.base.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import com.evleto.general.core.base.mvvm.livedata.StateLiveData
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.http.ICancel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * ViewModel 基类：持有数据仓库，管理请求订阅 (销毁时取消)，并通过 [stateLiveData] 通知页面状态
 */
open class BaseViewModel<out M : BaseRepository>(model: M) : ViewModel(), ICancel {

    val repository: M = model

    val stateLiveData = StateLiveData()

    private val compositeDisposable = CompositeDisposable()

    override fun addDisposable(d: Disposable?) {
        // Null is ignored, so callers can pass a disposable that may be missing.
        d?.let { compositeDisposable.add(it) }
    }

    fun showLoading() {
        // postState uses postValue, so these helpers can be called from any thread.
        stateLiveData.postState(StateLiveData.STATE_LOADING)
    }

    fun showContent() {
        stateLiveData.postState(StateLiveData.STATE_CONTENT)
    }

    fun showError(iconImage: Int = 0, msg: String = "") {
        stateLiveData.postState(StateLiveData.STATE_ERROR, iconImage, msg)
    }

    fun showEmptyData(iconImage: Int = 0, textTip: String = "") {
        stateLiveData.postState(StateLiveData.STATE_EMPTY, iconImage, textTip)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every added subscription; unlike dispose, it leaves the container usable.
        compositeDisposable.clear()
    }
}
