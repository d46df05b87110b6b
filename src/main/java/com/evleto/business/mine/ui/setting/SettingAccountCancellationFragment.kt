/*
 * Account-cancellation notice screen. A link opens the cancellation notice web page, and a
 * checkbox, toggled directly or by tapping its surrounding row, confirms the user has read the
 * risks. The contact button answers with a toast in both cases. The checkbox listener dims the
 * contact button to half opacity while unchecked, and the button's handler reads the same checkbox
 * to choose its message.
 */
package com.evleto.business.mine.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class SettingAccountCancellationFragment : AppMVVMFragment(), View.OnClickListener {
    override fun getLayoutId() = R.layout.mine_fragment_setting_account_cancellation

    override fun getViewModel(): BaseViewModel<*>? {
        return null
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_account_cancellation_need_to_know)?.setNoFastClick(this)
        requireView().findViewById<LinearLayout>(R.id.ll_i_konw_danger)?.setNoFastClick(this)
        requireView().findViewById<TextView>(R.id.tv_contact_customer_service)?.setNoFastClick(this)
        // Alpha changes only when the checked state changes, so the button's starting opacity
        // comes from the layout.
        requireView().findViewById<CheckBox>(R.id.ch_i_know_danger)
            ?.setOnCheckedChangeListener { v, isChecked ->
                if (isChecked) {
                    requireView().findViewById<TextView>(R.id.tv_contact_customer_service)?.alpha = 1f
                } else {
                    requireView().findViewById<TextView>(R.id.tv_contact_customer_service)?.alpha = 0.5f
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_account_cancellation_need_to_know -> {
                // Skipped when the fragment is no longer attached to an activity.
                activity?.let {
                    WebViewManager.startWebActivity(it, H5Constant.accountCancellation)
                }
            }

            R.id.ll_i_konw_danger -> {
                // Flips the checkbox; a missing checkbox counts as unchecked, so the result is
                // true. Setting isChecked fires the change listener above, which updates the
                // contact button's opacity.
                requireView().findViewById<CheckBox>(R.id.ch_i_know_danger)?.isChecked=!(requireView().findViewById<CheckBox>(R.id.ch_i_know_danger)?.isChecked?:false)
            }

            R.id.tv_contact_customer_service->{
                // Only true passes; a missing checkbox yields null and falls through to the
                // reminder toast.
                if(requireView().findViewById<CheckBox>(R.id.ch_i_know_danger)?.isChecked==true){
                    "申请发送成功".showToast()
                }else{
                    "请勾选注销风险须知哦~".showToast()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun initViewObservable() {
    }

    override fun getTitle(): String? {
        return "注销账号"
    }
}
