package com.evleto.component.core.providers

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * @desc Mine model provider
 */
interface IMineProvider : IProvider {

    /**
     * @desc To show parent control
     */
    fun showParentControl(context: Context?, onIsSuccess: (Boolean?) -> Unit) : Boolean

}
