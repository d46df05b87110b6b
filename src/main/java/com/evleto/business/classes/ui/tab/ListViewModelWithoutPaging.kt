/*
 * Keeps a growing list for a page-by-page screen and publishes it, together with a PagingState
 * code, as LiveData. fetchData resets to page one and subscribes to the subclass's getInitPage.
 * onResult replaces the list on page one and appends to it on later pages. Subclasses supply the
 * requests and move curPage with nextPage, previousPage and restorePage.
 */
package com.evleto.business.classes.ui.tab

import androidx.lifecycle.MutableLiveData
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.observers.DataObserver
import io.reactivex.Observable
import com.evleto.component.core.base.paging.PagingState

abstract class ListViewModelWithoutPaging<M : BaseRepository, V>(model: M) : BaseViewModel<M>(model) {
    /**
     * The same list instance is reused and posted on every update.
     */
    private val mList = ArrayList<V>()
    var pageState = MutableLiveData<Int>()
    var livePagedListBuilder = MutableLiveData<ArrayList<V>>()
    var curPage = 1
    var pageSize = 20

    fun restorePage() {
        // Steps curPage back by one, for example from 3 to 2; there is no lower bound.
        curPage--
    }

    protected open fun nextPage(): Int {
        return ++curPage
    }

    protected open fun previousPage(): Int {
        return --curPage
    }

    /**
     * For example, 20 items on page 1 followed by 20 on page 2 leave 40 in the list. The value is
     * set directly, so this must run on the main thread.
     */
    fun onResult(result: List<V>) {
        if (curPage == 1) {
            mList.clear()
            mList.addAll(result)
        } else {
            mList.addAll(result)
        }
        livePagedListBuilder.value = mList
    }

    fun fetchData() {
        curPage = 1
        // If getInitPage returns null, no request is made and pageState is left unchanged.
        getInitPage()?.subscribe(object : DataObserver<List<V>>() {
            override fun onSuccess(data: List<V>) {
                // States are posted before onResult updates the list, and an empty first page
                // yields NO_DATA.
                if (data.isNullOrEmpty()) {
                    pageState.postValue(PagingState.NO_DATA)
                } else {
                    pageState.postValue(PagingState.LOADED_MORE)
                }
                onResult(data)
            }

            override fun onError(errorMsg: String?) {
                pageState.postValue(PagingState.NET_ERROR)
            }
        })
    }

    abstract fun getInitPage(): Observable<HttpResult<List<V>>>?

    abstract fun getPreviousPage(): Observable<HttpResult<List<V>>>

    abstract fun getNextPage(): Observable<HttpResult<List<V>>>
}
