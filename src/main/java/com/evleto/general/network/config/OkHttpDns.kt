/*
 * A Dns that passes every lookup to Dns.SYSTEM. getInstance creates one shared instance with
 * double-checked locking on the volatile field, and ignores the Context given to later calls.
 */
package com.evleto.general.network.config

import android.content.Context
import java.net.InetAddress
import okhttp3.Dns

/**
 * HttpDns 开关打开时使用的 DNS。没有 HttpDns 服务可用，按系统 DNS 解析
 */
class OkHttpDns private constructor(context: Context) : Dns {

    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)

    companion object {
        @Volatile
        private var instance: OkHttpDns? = null

        @JvmStatic
        fun getInstance(context: Context): OkHttpDns =
            instance ?: synchronized(this) { instance ?: OkHttpDns(context.applicationContext).also { instance = it } }
    }
}
