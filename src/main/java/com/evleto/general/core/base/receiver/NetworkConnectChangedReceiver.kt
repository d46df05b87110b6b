/*
 * Registers itself for connectivity broadcasts as soon as it is built. On each broadcast it tells
 * the listener whether the active network is connected. unregisterNetworkReceiver drops the
 * listener before unregistering, so a late broadcast reports nothing.
 */
package com.evleto.general.core.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * 网络连接变化监听，创建时注册，unregisterNetworkReceiver 时注销
 */
@Suppress("DEPRECATION")
class NetworkConnectChangedReceiver(context: Context?) : BroadcastReceiver() {
    private var listener: NetworkChangeListener? = null

    init {
        // Nothing is registered when the context is null.
        context?.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun setNetworkChangeListener(listener: NetworkChangeListener?) {
        this.listener = listener
    }

    fun unregisterNetworkReceiver(context: Context?) {
        listener = null
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered. That exception is caught, so a second call does not throw.
            context?.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            // 已注销
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // With no service or no active network, the result is false.
        listener?.onNetworkChange(manager?.activeNetworkInfo?.isConnected == true)
    }

    interface NetworkChangeListener {
        fun onNetworkChange(isNetConnect: Boolean)
    }
}
