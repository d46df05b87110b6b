/*
 * One-shot observers: each wrapper removes itself on its first value before running block, so a
 * value dispatched while block runs does not reach it again.
 */
package com.evleto.component.core.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.core.Observable

/**
 * 只接收一次数据
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, block: (T) -> Unit) {
    // An object rather than a lambda, so that this refers to the observer being removed.
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T) {
            removeObserver(this)
            block(t)
        }
    })
}

/**
 * 只接收一次事件，包括订阅前已发出的最后一次 (粘性)
 */
fun <T> Observable<T>.observeStickyOnce(block: (T) -> Unit) {
    // observeStickyForever has no lifecycle owner, so this self-removal is what ends the
    // subscription.
    observeStickyForever(object : Observer<T> {
        override fun onChanged(t: T) {
            removeObserver(this)
            block(t)
        }
    })
}
