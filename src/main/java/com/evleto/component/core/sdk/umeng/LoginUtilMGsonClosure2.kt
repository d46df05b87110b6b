package com.evleto.component.core.sdk.umeng

import com.google.gson.Gson

internal object LoginUtilMGsonClosure2 : () -> Gson {
    override fun invoke(): Gson = Gson()
}
