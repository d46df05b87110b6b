/*
 * Reads the channel name and channel id once from the application's manifest meta-data, when the
 * shared instance is first built using the context from AppHelper. If the lookup throws or no
 * meta-data exists, both values stay empty. The two channel checks compare the stored name with
 * the channel constants.
 */
package com.evleto.component.core.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.cyvonex.appengine.utils.ApplicationHelper as AppHelper
import com.dami.cyvonex.engine.utils.VLog

/**
 *  渠道工具
 */
class ChannelUtils {

    /**
     * 渠道id
     */
    private var channelId: String = ""

    /**
     * 渠道名
     */
    var channelName: String = ""
        /**
         * 获取渠道名称
         */
        get() = field
        /**
         * Only initChannel writes the name, so it is fixed after construction.
         */
        private set

    /**
     * 学而思渠道
     */
    val isXueErSi: Boolean
        /**
         * 是否是学而思渠道
         */
        get() = CHANNEL_XUEERSI == this.channelName

    /**
     * 西沃渠道
     */
    val isSeeWo: Boolean
        /**
         * 是否是西沃渠道
         */
        get() = CHANNEL_XIWO == this.channelName

    init {
        // Runs while the holder builds the instance, so AppHelper must already hold the
        // application context the first time instance is read.
        initChannel(AppHelper.getAppContext())
    }

    /**
     * 获取场景id
     */
    fun getChannelSceneId(): String = channelId

    @get:JvmName("channelSceneId") val channelSceneId: String get() = channelId
    /**
     * JvmName keeps these functions from clashing with the getters generated for the isXueErSi and
     * isSeeWo properties.
     */
    @JvmName("isXueErSiFun") fun isXueErSi() = isXueErSi
    @JvmName("isSeeWoFun") fun isSeeWo() = isSeeWo

    /**
     * 初始化渠道号
     *
     * @param context 上下文
     */
    private fun initChannel(context: Context) {
        val packageName = context.packageName
        var metaData: Bundle? = null
        try {
            val manager = context.packageManager
            metaData = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: Exception) {
            VLog.e(TAG, "channel error:$e")
        }
        // Both fields are cleared before the null check, so a failed lookup leaves them empty
        // rather than partly set.
        channelId = ""
        channelName = ""
        if (metaData == null) {
            return
        }

        channelName = metaData.getString("channel", "")
        // With no default given, a missing "channel_id" key yields null, and toString turns that
        // into the text "null" rather than an empty string.
        channelId = metaData.getString("channel_id").toString()
        VLog.e(TAG, "channelId:$channelId channelName:$channelName")

    }

    companion object {

        /**
         * 学而思渠道
         */
        const val CHANNEL_XUEERSI = "xueersi"

        /**
         * 西沃渠道
         */
        const val CHANNEL_XIWO = "seewo"

        private const val TAG = "ChannelUtils"

        @get:JvmName("instance")
        val instance: ChannelUtils
            get() = SingletonHolder.holder

        @JvmStatic
        fun getInstance() = instance
    }

    private object SingletonHolder {
        val holder = ChannelUtils()
    }
}
