/*
 * Lets each value set through setValue reach observers once. setValue raises the pending flag, and
 * a wrapped observer delivers a value only when it can switch the flag from true back to false.
 */
package com.evleto.general.core.base.mvvm.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 只分发一次的事件：新注册的观察者收不到已分发过的值
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The flag is shared by all observers, not kept per observer. With several observers, only
        // the first one to run gets each value, and an observer that registers later gets nothing
        // already delivered.
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
