/*
 * Declares one hook for handing over an RxJava Disposable, which may be null.
 */
package com.evleto.general.network.http

import io.reactivex.disposables.Disposable

interface ICancel {
    /**
     * 添加订阅关系
     */
    fun addDisposable(d: Disposable?)
}
