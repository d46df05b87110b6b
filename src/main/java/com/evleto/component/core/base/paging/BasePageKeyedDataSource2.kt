/*
 * Loads integer-keyed pages for the Paging library from RxJava requests supplied by subclasses,
 * starting at page 1. Each load posts PagingState codes to pageState. Each failure stores a lambda
 * in retry that repeats the same load with the same params and callback. retryAllFailed runs the
 * stored lambda once on a two-thread pool made on first use, and a later success clears it.
 */
package com.evleto.component.core.base.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.observers.DataObserver
import io.reactivex.Observable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

abstract class BasePageKeyedDataSource2<Value : Any> : PageKeyedDataSource<Int, Value>() {
    /**
     * Updated with postValue, so loads may report from any thread.
     */
    var pageState: MutableLiveData<Int> = MutableLiveData()
    private var retryExecutor: Executor? = null
    var retry: (() -> Any)? = null

    fun retryAllFailed() {
        val prevRetry = retry
        // Cleared before running, so a retry that fails is retried again only if onError sets
        // retry anew.
        retry = null
        if (prevRetry != null) {
            if (retryExecutor == null) {
                retryExecutor = Executors.newFixedThreadPool(2)
            }
            retryExecutor?.execute {
                prevRetry.invoke()
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Value>
    ) {
        pageState.postValue(PagingState.LOADING_INIT)
        // Page numbers start at 1. A null Observable from the subclass means no request is made
        // and the callback is never called.
        getInitResponse(1, params.requestedLoadSize)?.asList()
            ?.subscribe(object : DataObserver<List<Value>>() {
                override fun onSuccess(data: List<Value>) {
                    if (data.isEmpty()) {
                        pageState.postValue(PagingState.NO_DATA)
                    } else {
                        pageState.postValue(PagingState.LOADED_INIT)
                    }
                    retry = null
                    // Both keys are 1. loadAfter then asks for page 2, while loadBefore computes
                    // page 0 and returns, so nothing is loaded before page 1.
                    callback.onResult(data, 1, 1)
                }

                override fun onError(errorMsg: String?) {
                    retry = {
                        loadInitial(params, callback)
                    }
                    pageState.postValue(PagingState.NET_ERROR)
                }
            })
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Value>) {
        val page = params.key
        // The key is the last page loaded, e.g. key 2 requests page 3 and then passes 3 on as the
        // next key.
        val pageNumber = page + 1
        if (pageNumber <= 0) {
            return
        }
        getAfterResponse(pageNumber, params.requestedLoadSize)?.asList()?.apply {
            // Posted only when the subclass returned a request, after the null check.
            pageState.postValue(PagingState.LOADING_MORE)
            subscribe(object : DataObserver<List<Value>>() {
                override fun onSuccess(data: List<Value>) {
                    if (data.isEmpty()) {
                        pageState.postValue(PagingState.NO_MORE)
                    } else {
                        pageState.postValue(PagingState.LOADED_MORE)
                    }
                    retry = null
                    // The loaded page number becomes the adjacent key for the next load in this
                    // direction.
                    callback.onResult(data, pageNumber)
                }

                override fun onError(errorMsg: String?) {
                    retry = {
                        loadAfter(params, callback)
                    }
                    pageState.postValue(PagingState.NET_ERROR)
                }
            })
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Value>) {
        val page = params.key
        val pageNumber = page - 1
        // Page 0 and below are never requested, so backward loading stops at page 1.
        if (pageNumber <= 0) {
            return
        }
        getBeforeResponse(pageNumber, params.requestedLoadSize)?.asList()?.apply {
            pageState.postValue(PagingState.LOADING_MORE)
            subscribe(object : DataObserver<List<Value>>() {
                override fun onSuccess(data: List<Value>) {
                    if (data.isEmpty()) {
                        pageState.postValue(PagingState.NO_MORE)
                    } else {
                        pageState.postValue(PagingState.LOADED_MORE)
                    }
                    retry = null
                    callback.onResult(data, pageNumber)
                }

                override fun onError(errorMsg: String?) {
                    retry = {
                        loadBefore(params, callback)
                    }
                    pageState.postValue(PagingState.NET_ERROR)
                }
            })
        }
    }

    // 子类可返回 List 或 MutableList 的结果
    @Suppress("UNCHECKED_CAST")
    private fun Observable<out HttpResult<out List<Value>>>.asList() = this as Observable<HttpResult<List<Value>>>

    /**
     * Subclasses return the request for a given page. The out projections let them return List or
     * MutableList results, which asList casts to the observer's type with no runtime check.
     */
    abstract fun getInitResponse(
        page: Int,
        pageSize: Int
    ): Observable<out HttpResult<out List<Value>>>?

    abstract fun getAfterResponse(
        page: Int,
        pageSize: Int
    ): Observable<out HttpResult<out List<Value>>>?

    abstract fun getBeforeResponse(
        page: Int,
        pageSize: Int
    ): Observable<out HttpResult<out List<Value>>>?

}
