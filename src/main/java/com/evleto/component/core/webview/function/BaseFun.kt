package com.evleto.component.core.webview.function

import com.google.gson.Gson

open class BaseFun {
    private val STATUS = "status"
    private val ERROR_MSG = "errorMsg"

    private val Success = "success"
    private val Fail = "fail"
    private val gson: Gson = Gson()

    protected fun getSTATUS(): String {
        return STATUS
    }

    protected fun getERROR_MSG(): String {
        return ERROR_MSG
    }

    protected fun getSuccess(): String {
        return Success
    }

    protected fun getFail(): String {
        return Fail
    }

    protected fun getGson(): Gson {
        return gson
    }
}
