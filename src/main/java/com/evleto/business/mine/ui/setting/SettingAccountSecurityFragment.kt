/*
 * Account-and-security settings screen. Two icons show whether a phone number and a WeChat account
 * are bound: full opacity when bound, 0.3 when not. Three rows navigate to the binding, privacy
 * and cancellation screens. The icon state is recomputed from AccountManager each time
 * onSupportVisible runs, and in between, initViewObservable dims both icons when there is no token
 * or when a logout event arrives.
 */
package com.evleto.business.mine.ui.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.widget.NavItemView
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.runOnUi
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class SettingAccountSecurityFragment : AppMVVMFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.mine_fragment_setting_account_security
    override fun getViewModel(): BaseViewModel<*>? {
        return null
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {

    }

    /**
     * The bind flags are re-read on every visibility change, so a binding made on another screen
     * shows up on return.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        val phone = AccountManager.getInstance().isBindPhone()
        val weChat = AccountManager.getInstance().isBindWechat()
        requireView().findViewById<ImageView>(R.id.iv_mine_account_phone)?.alpha = if (phone) {
            1f
        } else {
            0.3f
        }
        requireView().findViewById<ImageView>(R.id.iv_mine_account_wecaht)?.alpha = if (weChat) {
            1f
        } else {
            0.3f
        }
    }

    override fun initViewObservable() {
        // TextUtils.isEmpty treats null and "" alike; with no token, both icons start dimmed
        // regardless of the bind flags.
        if (TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            requireView().findViewById<ImageView>(R.id.iv_mine_account_wecaht)?.alpha =0.3f
            requireView().findViewById<ImageView>(R.id.iv_mine_account_phone)?.alpha =0.3f
        }
        // Observation is tied to this fragment's lifecycle. A true value changes nothing here, so
        // icons only brighten again on the next onSupportVisible.
        LiveEventBus.get("EVENT_LOG_IN_OR_OUT", Boolean::class.java).observe(this) {
            runOnUi {
                if (!it) {
                    requireView().findViewById<ImageView>(R.id.iv_mine_account_wecaht)?.alpha =0.3f
                    requireView().findViewById<ImageView>(R.id.iv_mine_account_phone)?.alpha =0.3f
                }
            }
        }
    }

    override fun initView() {

        requireView().findViewById<NavItemView>(R.id.nav_bind_account)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_privacy)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_logout_account)?.setNoFastClick(this)
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.nav_bind_account -> {
                // The bundle carries "from" = "mine" to the bind-account route.
                val data = Bundle()
                data.putString("from", "mine")
                navigateFragment("/user/bindAccount", true, data)
            }
            // Privacy and cancellation screens are pushed as fresh instances. The second
            // navigateFragment argument is true for binding and cancellation but false here.
            R.id.nav_settings_privacy -> navigateFragment(SettingPrivacyFragment(), false)
            R.id.nav_logout_account -> {
                navigateFragment(SettingAccountCancellationFragment(), true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun getTitle(): String? {

        return "账号与安全"
    }
}
