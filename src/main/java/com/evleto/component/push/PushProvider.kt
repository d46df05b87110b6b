/*
 * Adapts the push-provider interface to static helpers. initPush sets up in a fixed order: first
 * the Umeng SDK, then the application-level push setup, then system push registration. The other
 * overrides forward directly to PushUtils, and init does nothing.
 */
package com.evleto.component.push

import android.app.Application
import android.content.Context

import com.evleto.component.core.providers.IPushProvider
import com.evleto.component.core.sdk.umeng.UmengUtils

class PushProvider : IPushProvider {

    override fun getDeviceToken(): String {
        return PushUtils.getDeviceToken()
    }

    override fun uploadDeviceToken() {
        PushUtils.uploadDeviceToken()
    }

    override fun handleCustomMessage(context: Context, msg: String?) {
        PushUtils.handleCustomMessage(context, msg)
    }


    override fun initPush(application: Application) {
        UmengUtils.initUmeng()
        PushUtils.initApplication(application)
        PushUtils.registerSystemPush(application)
    }

    override fun init(context: Context) {

    }

    override fun enable(enable: Boolean) {
        PushUtils.enable(enable)
    }
}
