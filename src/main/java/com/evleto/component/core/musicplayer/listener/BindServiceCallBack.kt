package com.evleto.component.core.musicplayer.listener

/**
 * 绑定播放服务的结果回调
 */
interface BindServiceCallBack {

    /**
     * 绑定服务失败
     */
    fun onBindFailed()

    /**
     * 服务已连接
     */
    fun onConnect()

    /**
     * 服务断开
     */
    fun onDisconnect()
}
