/*
 * Holds compile-time base addresses, each ending in a slash so Retrofit resolves relative endpoint
 * paths beneath it; the clients choose one per environment.
 */
package com.evleto.general.network.config

/**
 * API基础路径
 */
class BaseUrl {
    companion object {
        //正式环境地址，即(生产环境地址）
        const val PRODUCTION_URL: String = "https://api.appserver.example/"

        //测试环境地址，即(非生产环境地址）
        const val TEST_URL: String = "https://api.appserver.example/dev/"

        const val GAME_BOBBY_URL: String = "https://gateway.appserver.example/cabin/"
        const val GAME_BOBBY_TEST_URL: String = "https://gateway.appserver.example/test/cabin/"
    }
}
