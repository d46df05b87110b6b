/*
 * Base for functions called from web pages. It supplies the reply keys "status" and "errorMsg",
 * the values "success" and "fail", and a Gson for turning a map into a JSON reply. Each getter
 * returns the matching field, so subclasses can use either form.
 */
package com.evleto.component.core.webview.function

import com.google.gson.Gson

open class BaseFun {
    @JvmField protected val STATUS = "status"
    @JvmField protected val ERROR_MSG = "errorMsg"

    @JvmField protected val success = "success"
    @JvmField protected val fail = "fail"
    @JvmField protected val gson: Gson = Gson()

    protected fun getSTATUS(): String {
        return STATUS
    }

    protected fun getERROR_MSG(): String {
        return ERROR_MSG
    }

    protected fun getSuccess(): String {
        return success
    }

    protected fun getFail(): String {
        return fail
    }

    protected fun getGson(): Gson {
        return gson
    }
}
