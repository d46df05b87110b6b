package com.evleto.component.core.providers

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * @desc Push model provider
 */
interface IPushProvider : IProvider {

    companion object {

        /**
         * Route path used to look up this provider through ARouter; it must match the path the
         * implementation registers under.
         */
        const val ROUTER_PROVIDER = "/push/provider"

    }

    /**
     * @desc Returns the device token
     */
    fun getDeviceToken() : String

    /**
     * @desc To init push service
     */
    fun initPush(application: Application)

    /**
     * @desc To enable push service
     */
    fun enable(enable: Boolean)

    /**
     * @desc To handle the custom message
     */
    fun handleCustomMessage(context: Context, msg: String?)

    /**
     * @desc To upload the device token
     */
    fun uploadDeviceToken()

}
