/*
 * Builds one process-wide Retrofit setup when the singleton is first created and hands out API
 * proxies from it. The constructor reads settings from the ARouter-provided ParamsService, builds
 * the OkHttp client and Retrofit, then installs a global RxJava error handler. mRetrofit lives in
 * the companion, so create works only once instance has been obtained. execute runs an Observable
 * on io and delivers results on the main thread.
 */
package com.evleto.general.network

import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.general.network.config.BaseUrl
import com.evleto.general.network.config.OkHttpConfig
import com.evleto.general.network.provider.ParamsService
import com.evleto.general.network.utils.EnvUtils
import com.evleto.general.network.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketException
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitClient private constructor() {

    init {
        initRetrofit()
        // Replaces the process-wide RxJava handler, including any set earlier, for example by
        // RetrofitGame. Only NullPointerException, IllegalArgumentException and
        // IllegalStateException reach the thread's uncaught handler. Every other type is dropped,
        // including an UndeliverableException, whatever its cause.
        RxJavaPlugins.setErrorHandler { e ->
            when (e) {
                is UndeliverableException -> {
                    // 忽略不可传递异常
                }
                is IOException, is SocketException -> {
                    //程序意外关闭、网络断开
                }
                is InterruptedException -> {
                    // 忽略中断
                }
                is NullPointerException, is IllegalArgumentException -> {
                    Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
                }
                is IllegalStateException -> {
                    Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
                }
                else -> {
                }
            }
        }
    }

    private fun initRetrofit() {
        // A missing route or a provider of another type gives null here, so debug falls back to
        // false.
        val paramsService = ARouter.getInstance().build("/net/ParamsService").navigation() as? ParamsService
        val debug = paramsService?.debugMode ?: false
        val context = paramsService?.context
        val openDns = paramsService?.isHttpDnsOpen ?: false
        val okHttpConfig = OkHttpConfig.Builder()
            .setCache(false) // 关闭 HTTP 缓存
            .setDebug(debug)
            .okBuilder()
        val okHttpClient = okHttpConfig
            .build()

        // Retrofit tries converter factories in the order they were added, so Scalars handles
        // String bodies and return types as plain text, and only other types reach Gson. The base
        // URL is the test one only when EnvUtils.getEnv() returns 1.
        mRetrofit = Retrofit.Builder()
            .client(okHttpClient)
            // add the string converter to call the api via plain string.【在添加使用 Gson 转换框架相关联的转换器(JSON <--> 实体类 )，需注意与 ScalarsConverterFactory 添加顺序】
            .addConverterFactory(ScalarsConverterFactory.create())
            // 添加自定义 Gson 数据解析转换器 (JSON <--> 实体类)
            .addConverterFactory(GsonConverterFactory.create())
            // 使用 rxjava2
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // 自定义添加 baseUrl，用正斜杠 "/" 结尾（在 Java/Android 开发中，以 . 开头的 URL 路径或 URI，属于相对路径，不正确）
            .baseUrl(if (EnvUtils.getEnv() == 1) BaseUrl.TEST_URL else BaseUrl.PRODUCTION_URL)
            .build()
    }

    /**
     * 创建 API 服务实例
     * @param service  API 接口类
     */
    fun <T> create(service: Class<T>?): T {
        // mRetrofit!! holds because the constructor, which is its only writer, runs initRetrofit
        // before the instance is handed out.
        return if (service == null) {
            throw RuntimeException("Api service is null!")
        } else mRetrofit!!.create(service)
    }

    companion object {
        private var mRetrofit: Retrofit? = null

        /**
         * The JvmName lets Java callers reach the singleton as instance(), next to the static
         * getInstance() below.
         */
        @get:JvmName("instance")
        val instance: RetrofitClient = SingletonHolder.INSTANCE

        @JvmStatic
        fun getInstance() = instance

        private object SingletonHolder {
            val INSTANCE = RetrofitClient()
        }

        /**
         * Subscribes at once and always returns null, so results arrive only through subscriber. A
         * null subscriber throws NullPointerException before subscribing, so no request starts.
         */
        fun <T> execute(observable: Observable<T>, subscriber: Observer<T?>?): T? {
            val ob = (observable)
                    .subscribeOn(Schedulers.io()) //请求数据的事件发生在io线程
                    .unsubscribeOn(Schedulers.io()) //取消订阅发生在io线程
                    .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程更新UI
            ob.subscribe(subscriber!!)
            return null
        }

        /**
         * 创建RequestBody对象
         * @param hashMap  String类型提交参数key
         */
        fun createRequestBody(hashMap: HashMap<String, Any?>): RequestBody {
            // The declared UTF-8 charset is also what OkHttp uses to encode the JSON string into
            // bytes.
            val strEntity: String = GsonUtil.toJson(hashMap)
            return strEntity.toRequestBody(
                "application/json;charset=utf-8".toMediaType())
        }
    }
}
