/*
 * Keeps debug switches and debug package download URLs in the key-value store behind KeyValueUtil,
 * so they persist between runs; switches read back as false and URLs fall back to the "trial"
 * address when nothing was saved. Callers share one instance through getInstance or instance,
 * created by the holder object the first time either is used. URL setters store the whole
 * formatted URL rather than the host name, so the host-name getters recover it by cutting the
 * stored URL apart again. The properties near the end only forward to the matching getter methods.
 */
package com.evleto.component.core.utils

import com.evleto.general.core.utils.KeyValueUtil

/**
 * app 调试模式管理类
 */
class AppDebugManager {

    /**
     * 设置调试模式
     */
    fun setDebugMode(enable: Boolean = false) {
        KeyValueUtil.putBoolean(KEY_DEBUG_MODE, enable);
    }

    /**
     * 设置mini调试模式
     */
    fun setMiniDebugMode(enable: Boolean = false) {
        KeyValueUtil.putBoolean(KEY_DEBUG_MINI_MODE, enable);
    }

    /**
     * 调试模式
     */
    fun getDebugMode(): Boolean {
        return KeyValueUtil.getBoolean(KEY_DEBUG_MODE, false)
    }

    /**
     * 小程序调试模式
     */
    fun getMiniDebugMode(): Boolean {
        return KeyValueUtil.getBoolean(KEY_DEBUG_MINI_MODE, false)
    }

    /**
     * 设置游戏调试模式
     */
    fun setGameDebugMode(enable: Boolean) {
        KeyValueUtil.putBoolean(KEY_GAME_DEBUG_MODE, enable);
    }

    /**
     * 游戏调试模式
     */
    fun getGameDebugMode(): Boolean {
        return KeyValueUtil.getBoolean(KEY_GAME_DEBUG_MODE, false);
    }

    /**
     * 设置Web debug调试模式
     */
    fun setWebConsoleMode(enable: Boolean) {
        KeyValueUtil.putBoolean(KEY_DEV_WEB_CONSOLE, enable)
    }

    /**
     * web console调试模式
     */
    fun getWebConsoleMode(): Boolean {
        return KeyValueUtil.getBoolean(KEY_DEV_WEB_CONSOLE, false);
    }

    /**
     * 设置游戏debug包下载地址
     */
    fun setGameDebugProjectUrl(hostName: String) {
        // The value saved is the finished URL, e.g. hostName "v2" is stored as the webview format
        // with "v2" in its path, which is why getGameDebugHostName must parse it back out.
        KeyValueUtil.putString(
            KEY_GAME_DEBUG_PROJECT_URL,
            StringUtils.format(URL_GAME_PROJECT_FORMAT, hostName)
        )
    }

    /**
     * 获取游戏debug包下载地址
     */
    fun getGameDebugProjectUrl(): String {
        // With nothing stored, the "trial" URL is returned, so getGameDebugHostName then yields
        // "trial".
        return KeyValueUtil.getString(
            KEY_GAME_DEBUG_PROJECT_URL,
            StringUtils.format(URL_GAME_PROJECT_FORMAT, "trial")
        )
    }

    /**
     * 设置house游戏debug包下载地址
     */
    fun setGameBobbyHouseDebugProjectUrl(hostName: String) {
        KeyValueUtil.putString(
            KEY_GAME_BOBBY_HOUSE_DEBUG_PROJECT_URL,
            StringUtils.format(URL_GAME_BOBBY_HOUSE_PROJECT_FORMAT, hostName)
        )
    }

    /**
     * 获取house游戏debug包下载地址
     */
    fun getGameBobbyHouseDebugProjectUrl(): String {
        return KeyValueUtil.getString(
            KEY_GAME_BOBBY_HOUSE_DEBUG_PROJECT_URL,
            StringUtils.format(URL_GAME_BOBBY_HOUSE_PROJECT_FORMAT, "trial")
        )
    }

    /**
     * 获取游戏debug包的hostname或者version
     */
    fun getGameDebugHostName(): String {
        val url = getGameDebugProjectUrl()
        val parts = url.split("/")
        // For ".../cocos/webview/trial/web-mobile.zip" the last part after splitting on "/" is
        // "web-mobile.zip" and the one before it, "trial", is returned; a host name that itself
        // contains "/" comes back as its final segment only.
        return parts[parts.size - 2]
    }

    /**
     * 获取游戏house debug包的hostname或者version
     */
    fun getGameBobbyHouseDebugHostName(): String {
        val url = getGameBobbyHouseDebugProjectUrl()
        val parts = url.split("/")
        return parts[parts.size - 2]
    }

    /**
     * JvmName is needed because each property's default getter would be named like the existing
     * get method (for example getDebugMode) and the two would clash on the JVM.
     */
    @get:JvmName("debugMode") val debugMode: Boolean get() = getDebugMode()
    @get:JvmName("gameDebugMode") val gameDebugMode: Boolean get() = getGameDebugMode()
    @get:JvmName("webConsoleMode") val webConsoleMode: Boolean get() = getWebConsoleMode()
    @get:JvmName("gameDebugProjectUrl") val gameDebugProjectUrl: String get() = getGameDebugProjectUrl()
    @get:JvmName("gameBobbyHouseDebugProjectUrl") val gameBobbyHouseDebugProjectUrl: String get() = getGameBobbyHouseDebugProjectUrl()

    /**
     * The holder object is initialized on first access, so the single instance is not built until
     * getInstance or instance is first read.
     */
    private object SingletonHolder {
        val holder = AppDebugManager()
    }

    companion object {

        /**
         * 调试模式
         */
        private const val KEY_DEBUG_MODE = "KEY_BOBBY_DEBUG_MODE"

        /**
         * 小程序调试模式
         */
        private const val KEY_DEBUG_MINI_MODE = "KEY_BOBBY_MINI_DEBUG_MODE"

        /**
         * 游戏调试模式
         */
        private const val KEY_GAME_DEBUG_MODE = "KEY_BOBBY_GAME_DEBUG_MODE"

        /**
         * Web调试模式
         */
        private const val KEY_DEV_WEB_CONSOLE = "KEY_DEV_WEB_CONSOLE"

        /**
         * 游戏调试包下载地址
         */
        private const val KEY_GAME_DEBUG_PROJECT_URL = "KEY_GAME_DEBUG_PROJECT_URL"

        /**
         * game debug url format
         */
        private const val URL_GAME_PROJECT_FORMAT =
            "https://upload.example/cocos/webview/%s/web-mobile.zip"

        /**
         * house游戏调试包下载地址
         */
        private const val KEY_GAME_BOBBY_HOUSE_DEBUG_PROJECT_URL =
            "KEY_BOBBY_HOUSE_DEBUG_PROJECT_URL"

        /**
         * game bobby house debug url format
         */
        private const val URL_GAME_BOBBY_HOUSE_PROJECT_FORMAT =
            "https://upload.example/cocos/webviewHouse/%s/web-mobile.zip"

        /**
         * JvmStatic lets Java call AppDebugManager.getInstance() without going through the
         * Companion.
         */
        @JvmStatic
        fun getInstance(): AppDebugManager {
            return SingletonHolder.holder
        }

        @get:JvmName("instance")
        val instance: AppDebugManager get() = getInstance()

    }
}
