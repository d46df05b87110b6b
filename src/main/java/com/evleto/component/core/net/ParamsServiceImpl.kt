/*
 * Supplies the network layer's ParamsService with app-wide values: the account token, the debug
 * flag, the application context and an HTTP DNS switch. Each value is fetched again from its
 * singleton or key-value store on every call.
 */
package com.evleto.component.core.net

import android.content.Context

import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.provider.ParamsService

/**
 * 参数服务实现
 */
class ParamsServiceImpl : ParamsService {

    override fun init(context: Context?) {
        // 无需操作
    }

    override fun getToken(): String = AccountManager.getInstance().getToken()

    override fun getDebugMode(): Boolean = AppDebugManager.getInstance().getDebugMode()

    override fun getContext(): Context = BobbyApplication.getInstance()

    /**
     * This reads the stored flag under NET_HTTP_DNS_OPEN and returns false when nothing has been
     * stored.
     */
    override fun isHttpDnsOpen(): Boolean =
        KeyValueUtil.getBoolean("NET_HTTP_DNS_OPEN", false)
}
