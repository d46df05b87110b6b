/*
 * Adds one JS interface, _dsbridge. Its call method splits a dotted method name into namespace and
 * method, looks up the object registered for that namespace, and invokes a public method on it by
 * reflection. A sync method's return value goes back in the JSON result. An async method gets a
 * ResultHandler, which later runs the page's callback on the main thread. The result carries code
 * -1 when the object or method is not found, lacks @JavascriptInterface or throws, and code 0
 * otherwise.
 */
package com.evleto.component.game.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import com.evleto.component.core.webview.web.CompletionHandler
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * 游戏的 WebView（X5，无 X5 内核时为系统 WebView），DSBridge 方式的 JS 桥：
 * JS 端 `_dsbridge.call("方法", "{data, _dscbstub}")`，异步方法 `fun x(data: Any, handler: CompletionHandler<T>)`
 * 的结果（可多次 setProgressData，最后 complete）由 JS 回调 `_dscbstub` 送回页面。
 */
class GameWebView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * Maps each namespace to an object; the empty-string key holds the object for method names
     * without a dot. Registering again under the same namespace replaces the earlier object.
     */
    private val jsObjects = HashMap<String, Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        super.addJavascriptInterface(JsBridge(), "_dsbridge")
    }

    /** 注册 JS 对象，namespace 为空时方法名不带命名空间 */
    fun addJavascriptObject(jsObject: Any?, namespace: String?) {
        if (jsObject != null) jsObjects[namespace ?: ""] = jsObject
    }

    inner class JsBridge {
        @JavascriptInterface
        fun call(methodName: String, argStr: String?): String {
            val ret = JSONObject().put("code", -1)
            // The last dot separates namespace from method. For example, "a.b.get" looks up
            // namespace "a.b" and method "get", while "get" alone uses the empty namespace.
            val dot = methodName.trim().lastIndexOf('.')
            val jsObject = jsObjects[if (dot >= 0) methodName.substring(0, dot) else ""] ?: return ret.toString()
            val name = methodName.trim().substring(dot + 1)
            return try {
                val args = JSONObject(argStr ?: "{}")
                // optString returns an empty string when _dscbstub is absent, and takeIf turns
                // that into null, so no callback runs for that call.
                val callback = args.optString("_dscbstub").takeIf { it.isNotEmpty() }
                val arg = if (args.has("data")) args.get("data") else null
                // getMethod matches declared parameter types exactly, so async methods must take
                // (Any, CompletionHandler). This form is tried first, which means an object that
                // has both forms is called asynchronously.
                val async = findMethod(jsObject, name, Any::class.java, CompletionHandler::class.java)
                val method = async ?: findMethod(jsObject, name, Any::class.java) ?: return ret.toString()
                // Only methods marked @JavascriptInterface can be reached from the page.
                if (!method.isAnnotationPresent(JavascriptInterface::class.java)) return ret.toString()
                // For async calls the result is not in the return value. Code 0 here only means
                // the method was invoked.
                if (async != null) method.invoke(jsObject, arg, ResultHandler(callback))
                else ret.put("data", method.invoke(jsObject, arg))
                ret.put("code", 0).toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ret.toString()
            }
        }
    }

    private fun findMethod(target: Any, name: String, vararg types: Class<*>): Method? =
        try {
            // getMethod finds public methods only, inherited ones included; a missing method
            // yields null.
            target.javaClass.getMethod(name, *types)
        } catch (e: NoSuchMethodException) {
            null
        }

    /** 把结果送回 JS 回调；complete 时删除回调 */
    private inner class ResultHandler(private val callback: String?) : CompletionHandler<Any?> {
        override fun complete(retValue: Any?) = send(retValue, true)

        override fun complete() = send(null, true)

        override fun setProgressData(value: Any?) = send(value, false)

        private fun send(retValue: Any?, complete: Boolean) {
            val cb = callback ?: return
            // The value is wrapped in a JSON object and .data is read back in the script, so
            // strings and JSON values become valid JavaScript. For example, "ok" gives
            // cb({"code":0,"data":"ok"}.data);. A null value removes the data key, so the callback
            // receives undefined.
            val script = "$cb(${JSONObject().put("code", 0).put("data", retValue)}.data);" +
                    if (complete) "delete window.$cb;" else ""
            // evaluateJavascript runs on the main thread, so calls from other threads, such as the
            // bridge thread, are posted to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null)
            else mainHandler.post { evaluateJavascript(script, null) }
        }
    }
}
