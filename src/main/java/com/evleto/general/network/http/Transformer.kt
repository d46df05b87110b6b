/*
 * RxJava transformers applied with compose: the upstream subscribes and disposes on the io
 * scheduler and delivers results on the Android main thread.
 */
package com.evleto.general.network.http

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 请求线程切换：io 线程请求，主线程回调
 */
object Transformer {

    /**
     * unsubscribeOn(io) moves disposal work, such as cancelling the HTTP call, off the main thread
     * when a subscriber disposes from there.
     */
    @JvmStatic
    fun <T> switchSchedulers(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 同 [switchSchedulers]，并把订阅交给 [cancel] 管理，页面销毁时取消请求
     */
    @JvmStatic
    fun <T> autoCancelSchedulers(cancel: ICancel): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .doOnSubscribe { cancel.addDisposable(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
