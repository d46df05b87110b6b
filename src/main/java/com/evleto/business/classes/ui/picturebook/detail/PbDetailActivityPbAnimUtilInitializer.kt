/*
 * Acts as a zero-argument factory function object that builds a new PbAnimUtil on every call.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.business.classes.ui.picturebook.util.PbAnimUtil

internal object PbDetailActivityPbAnimUtilInitializer : () -> PbAnimUtil {
    override fun invoke(): PbAnimUtil {
        return PbAnimUtil()
    }
}
