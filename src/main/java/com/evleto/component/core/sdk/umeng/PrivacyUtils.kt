/*
 * Stores and reads the agreement-checked flag as one shared-preferences boolean through the
 * application context, so both methods share one key.
 */
package com.evleto.component.core.sdk.umeng

import android.content.Context
import com.cyvonex.appengine.utils.ApplicationHelper as AppHelper
import com.cyvonex.appengine.utils.SharePreUtil

object PrivacyUtils {

    private const val SHARE_ONE_LOGIN_CHECKED = "SHARE_ONE_LOGIN_CHECKED"

    /**
     * 记录用户是否勾选了用户协议
     */
    fun setPrivacyChecked(value: Boolean) {
        SharePreUtil.saveBooleanData(AppHelper.getAppContext(), SHARE_ONE_LOGIN_CHECKED, value)
    }

    /**
     * Returns false until setPrivacyChecked has saved a value.
     */
    fun getPrivacyChecked(): Boolean = SharePreUtil.getBooleanData(AppHelper.getAppContext(), SHARE_ONE_LOGIN_CHECKED, false)

}
