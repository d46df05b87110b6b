/*
 * WebView that dispatches page calls to registered native objects. JS reaches the JsBridge object
 * registered as "_dsbridge". callNative splits the name into namespace and method, parses the JSON
 * arguments and invokes a matching public method by reflection. It answers with a JSON string
 * whose code is 0 on success and -1 otherwise. Asynchronous methods receive a ResultHandler that
 * later runs the page's callback function on the main thread.
 */
package com.evleto.component.core.webview.web

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * DSBridge 方式的 WebView：
 * JS 对象按命名空间注册（[addJavascriptObject]），JS 端通过 `_dsbridge.call("命名空间.方法", "{data, _dscbstub}")` 调用，
 * 同步方法 `fun x(data: Any): Any?` 直接返回 `{code, data}`；
 * 异步方法 `fun x(data: Any, handler: CompletionHandler<T>)` 的结果由 handler 通过 JS 回调 `_dscbstub` 送回页面。
 */
open class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * Maps each namespace to its object; an object must be added before the page calls it.
     */
    private val javaScriptNamespaceInterfaces = HashMap<String, Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        super.addJavascriptInterface(JsBridge(), BRIDGE_NAME)
    }

    /**
     * 注册 JS 对象，namespace 为空时方法名不带命名空间
     */
    fun addJavascriptObject(jsObject: Any?, namespace: String?) {
        if (jsObject != null) {
            // A null namespace is stored as the empty one, and registering a namespace again
            // replaces the earlier object; a null object is ignored.
            javaScriptNamespaceInterfaces[namespace ?: ""] = jsObject
        }
    }

    /**
     * JS 端调用的入口
     */
    inner class JsBridge {
        /**
         * Android calls JavascriptInterface methods on a background thread, not the main thread.
         */
        @JavascriptInterface
        fun call(methodName: String, argStr: String?): String {
            return callNative(methodName, argStr)
        }
    }

    private fun callNative(fullName: String, argStr: String?): String {
        val ret = JSONObject()
        ret.put("code", -1)
        val name = fullName.trim()
        // The last dot separates the method, e.g. "a.b.pay" gives namespace "a.b" and method
        // "pay"; a name without a dot uses the empty namespace.
        val dot = name.lastIndexOf('.')
        val namespace = if (dot >= 0) name.substring(0, dot) else ""
        val methodName = name.substring(dot + 1)
        val jsObject = javaScriptNamespaceInterfaces[namespace] ?: return ret.toString()

        var arg: Any? = null
        var callback: String? = null
        try {
            // Missing arguments count as "{}"; malformed JSON returns code -1 without calling
            // anything.
            val args = JSONObject(argStr ?: "{}")
            if (args.has("_dscbstub")) {
                callback = args.getString("_dscbstub")
            }
            if (args.has("data")) {
                arg = args.get("data")
            }
        } catch (e: JSONException) {
            return ret.toString()
        }

        var async = true
        // The two-argument (Any, CompletionHandler) form is tried first and wins if both exist.
        // getMethod needs public methods whose parameter types are exactly Object and
        // CompletionHandler.
        val method: Method = findMethod(jsObject, methodName, Any::class.java, CompletionHandler::class.java)
            ?: findMethod(jsObject, methodName, Any::class.java)?.also { async = false }
            ?: return ret.toString()
        // Only methods carrying JavascriptInterface can be reached, even when the name and
        // signature match.
        if (!method.isAnnotationPresent(JavascriptInterface::class.java)) {
            return ret.toString()
        }
        try {
            if (async) {
                // For async calls, code 0 only means the call started; the result arrives later
                // through the callback.
                method.invoke(jsObject, arg, ResultHandler(callback))
            } else {
                ret.put("data", method.invoke(jsObject, arg))
            }
            // Reached only if invoke did not throw; an exception leaves code at -1 and, for sync
            // calls, no data.
            ret.put("code", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret.toString()
    }

    private fun findMethod(target: Any, name: String, vararg types: Class<*>): Method? {
        return try {
            target.javaClass.getMethod(name, *types)
        } catch (e: NoSuchMethodException) {
            null
        }
    }

    /**
     * 把结果送回 JS 回调；结束时删除回调
     */
    private inner class ResultHandler(private val callback: String?) : CompletionHandler<Any?> {
        override fun complete(retValue: Any?) {
            send(retValue, true)
        }

        override fun complete() {
            send(null, true)
        }

        override fun setProgressData(value: Any?) {
            send(value, false)
        }

        /**
         * Nothing is sent when the page passed no _dscbstub.
         */
        private fun send(retValue: Any?, complete: Boolean) {
            val cb = callback ?: return
            val ret = JSONObject()
            ret.put("code", 0)
            ret.put("data", retValue)
            // Wrapping the value in a JSON object and reading .data turns it into a JS literal,
            // e.g. callback "cb1" with value "ok" gives cb1({"code":0,"data":"ok"}.data);.
            var script = "$cb(${ret}.data);"
            // A final result also deletes the global callback function; progress updates leave it
            // in place for further calls.
            if (complete) {
                script += "delete window.$cb;"
            }
            // evaluateJavascript has to run on the main thread, so calls from the bridge thread
            // are posted there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                evaluateJavascript(script, null)
            } else {
                mainHandler.post { evaluateJavascript(script, null) }
            }
        }
    }

    companion object {
        private const val BRIDGE_NAME = "_dsbridge"

        fun setWebContentsDebuggingEnabled(enabled: Boolean) {
            WebView.setWebContentsDebuggingEnabled(enabled)
        }
    }
}
