package com.evleto.component.core.webview.web

/**
 * 异步 JS 调用的结果回传（DSBridge 方式）：由 [DWebView] 交给 JS 对象的异步方法
 */
interface CompletionHandler<T> {
    /**
     * 返回结果并结束本次调用
     */
    fun complete(retValue: T)

    /**
     * 不带结果地结束本次调用
     */
    fun complete()

    /**
     * 返回中间结果，本次调用继续
     */
    fun setProgressData(value: T)
}
