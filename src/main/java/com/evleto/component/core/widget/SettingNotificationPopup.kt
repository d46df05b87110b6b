/*
 * Shows a centred XPopup dialog that asks the user to turn on notifications. The close button only
 * dismisses the dialog. The confirm button dismisses it and then opens the system notification
 * settings. Each button first logs its own named analytics event and, last of all, reports the
 * view click to the Sensors auto-track helper.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.view.View
import com.evleto.component.core.R
import com.evleto.component.core.utils.NotificationUtils
import com.evleto.component.core.utils.SensorsEventUtil
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class SettingNotificationPopup(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.core_layout_notification_pop_widget
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.iv_mine_message_pop_close).setOnClickListener {
            SensorsEventUtil.onClickEvent("app_course_detail_message_close_btn_click")
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.tv_mine_message_pop_use_immediately).setOnClickListener {
            SensorsEventUtil.onClickEvent("app_course_detail_message_open_btn_click")
            // The dialog is dismissed before gotoSettings is called, so it is already closing when
            // the settings screen is launched.
            dismiss()
            NotificationUtils.gotoSettings(context)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
