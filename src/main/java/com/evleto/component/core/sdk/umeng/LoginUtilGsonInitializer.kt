/*
 * Supplies a new default Gson instance on each invocation.
 */
package com.evleto.component.core.sdk.umeng

import com.google.gson.Gson

internal object LoginUtilGsonInitializer : () -> Gson {
    override fun invoke(): Gson = Gson()
}
