/*
 * A U-Verify view delegate for a custom dialog layout. When the SDK creates the view, it sets the
 * cancel and login buttons to the given width, truncated to whole pixels (312.7 becomes 312). It
 * also makes cancel close the SDK's privacy page and report the click to the analytics helper.
 */
package com.evleto.component.core.sdk.umeng

import android.view.View
import android.widget.TextView
import com.evleto.component.core.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.umverify.view.UMAbstractPnsViewDelegate

class LoginUtilLoginDialogViewDelegate internal constructor(private val dialogBtnWidth: Double,
                                                              private val loginUtil: LoginUtil) : UMAbstractPnsViewDelegate() {
    override fun onViewCreated(view: View) {
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvLogin = view.findViewById<TextView>(R.id.tv_login)
        // Each params object is reassigned to its view, so the new width takes effect.
        var layoutParams = tvCancel.layoutParams
        layoutParams.width = dialogBtnWidth.toInt()
        tvCancel.layoutParams = layoutParams

        layoutParams = tvLogin.layoutParams
        layoutParams.width = dialogBtnWidth.toInt()
        tvLogin.layoutParams = layoutParams

        tvCancel.setOnClickListener { v ->
            loginUtil.mVerifyHelper.quitPrivacyPage()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
