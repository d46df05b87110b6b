/*
 * Builds an OkHttpClient.Builder with 15-second timeouts, an interceptor that adds the login token
 * header, and an optional 10 MB disk cache. The token and Context come from the ParamsService
 * found through ARouter at "/net/ParamsService". The token is looked up on every request, so a
 * later login or logout takes effect without rebuilding the client.
 */
package com.evleto.general.network.config

import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.general.network.provider.ParamsService
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * OkHttp 配置：超时、缓存，请求头带上登录 token
 */
class OkHttpConfig {

    class Builder {
        private var cache = false
        private var debug = false

        fun setCache(cache: Boolean): Builder = apply { this.cache = cache }

        fun setDebug(debug: Boolean): Builder = apply { this.debug = debug }

        fun okBuilder(): OkHttpClient.Builder {
            val builder = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(!debug)
                .addInterceptor { chain ->
                    val token = paramsService()?.token
                    val request = chain.request().newBuilder()
                    // A null or empty token means no header is added.
                    if (!token.isNullOrEmpty()) {
                        // header replaces any Authorization value the request already carries.
                        request.header(HEADER_TOKEN, token)
                    }
                    chain.proceed(request.build())
                }
            val context = paramsService()?.context
            // The cache needs both the flag and a Context; if no ParamsService is found, no cache
            // is set.
            if (cache && context != null) {
                builder.cache(Cache(File(context.cacheDir, "http"), CACHE_SIZE))
            }
            return builder
        }

        private fun paramsService() =
            ARouter.getInstance().build("/net/ParamsService").navigation() as? ParamsService
    }

    companion object {
        const val HEADER_TOKEN = "Authorization"
        private const val TIMEOUT = 15L
        /**
         * 10 × 1024 × 1024 = 10485760 bytes.
         */
        private const val CACHE_SIZE = 10L * 1024 * 1024
    }
}
