/*
 * Runs the settings screen: taps on each settings row go to SettingViewModel actions, to pushed
 * fragments or to helper singletons. initView wires every row through setNoFastClick with this
 * fragment as the listener, so each tap ends in onClick, which acts on the view id and then
 * records the click for analytics. The view model's cacheSize LiveData feeds the cache label.
 * fetchData runs both in loadData and each time the page becomes visible, and at that point the
 * exit row's label is also switched between logout and login text.
 */
package com.evleto.business.mine.ui.setting

import android.os.Bundle
import android.view.View
import android.webkit.WebStorage
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.evleto.business.mine.R
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.update.UpdateManager
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.ChannelUtils
import com.evleto.component.core.utils.helper.RateHelper
import com.evleto.component.core.widget.NavItemView
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sobot.chat.ZCSobotApi

class SettingFragment : AppMVVMFragment(), View.OnClickListener {

    /**
     * Obtained through viewModels, so it is scoped to this fragment and is handed to the base
     * class through getViewModel.
     */
    private val mViewModel by viewModels<SettingViewModel>()

    override fun getLayoutId() = R.layout.mine_fragment_setting

    override fun getTitle(): String {
        return "我的设置"
    }

    override fun getViewModel(): BaseViewModel<*>? = mViewModel

    override fun initView() {
        // Each lookup in this block uses ?., so a row missing from the layout is skipped instead
        // of throwing.
        requireView().findViewById<TextView>(R.id.settings_app_version)?.text = mViewModel.appVersion
        // Passing this fragment to setNoFastClick routes the row's taps to onClick, and every row
        // below is wired the same way.
        requireView().findViewById<NavItemView>(R.id.nav_settings_clear_caches)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_upload_log)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_copy_info)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_about)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_update)?.setNoFastClick(this)
        requireView().findViewById<TextView>(R.id.nav_settings_exit)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_praise)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_personalization)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_account_security)?.setNoFastClick(this)
        requireView().findViewById<NavItemView>(R.id.nav_settings_feedback)?.setNoFastClick(this)

        //如果是学而思的包 隐藏软件更新
        if (ChannelUtils.getInstance().isXueErSi) {
            // GONE rather than INVISIBLE, so the row takes no space and its onClick branch cannot
            // be reached.
            requireView().findViewById<NavItemView>(R.id.nav_settings_update).visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        // Ids that match no branch do nothing here, but they are still tracked after the when.
        when (view.id) {
            R.id.nav_settings_clear_caches -> mViewModel.clearCache(activity)
            // Log upload and copying user info run only when checkNeedLogin() returns false, and
            // upload also needs an attached activity.
            R.id.nav_settings_upload_log -> if (!checkNeedLogin()) activity?.let { mViewModel.uploadLog(it) }
            R.id.nav_settings_copy_info -> if (!checkNeedLogin()) {
                val userinfoToString =
                    AccountManager.getInstance().getUserInfoToString(activity);
                mViewModel.copyUserInfo(activity, userinfoToString)
            }
            R.id.nav_settings_personalization -> navigateFragment(SettingPersonalizationFragment(),false)
            R.id.nav_settings_account_security -> navigateFragment(SettingAccountSecurityFragment(),true)
            R.id.nav_settings_about -> navigateFragment(AboutFragment(),false)
            R.id.nav_settings_praise -> activity?.let { RateHelper.praise(it) }
            R.id.nav_settings_update -> activity?.let { UpdateManager.update(it, isManual = true, SOURCE = UpdateManager.SOURCE_SETTING) }
            R.id.nav_settings_exit -> {
                // The Sobot user info and all WebStorage data are cleared before the login check,
                // so they are wiped on any tap of this row, while mViewModel.exit runs only when
                // checkNeedLogin() returns false.
                ZCSobotApi.outCurrentUserZCLibInfo(BobbyApplication.getInstance())
                WebStorage.getInstance().deleteAllData()
                if (!checkNeedLogin()) mViewModel.exit(this@SettingFragment,activity)
            }
            R.id.nav_settings_feedback -> navigateFragment(FeedBackFragment(),false)
        }
        // Runs after every branch, including taps that matched no id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The same row serves as logout or login, so its label is recomputed on each visibility
        // and a login-state change made elsewhere shows on return.
        if (AccountManager.getInstance().isLogin){
            requireView().findViewById<TextView>(R.id.nav_settings_exit)?.text =
                getString(R.string.mine_settings_exit)
        }else{
            requireView().findViewById<TextView>(R.id.nav_settings_exit)?.text =
                getString(R.string.mine_login)
        }
        // Refetched on every visibility as well as in loadData, so the cache size is current after
        // coming back from other screens.
        mViewModel.fetchData()
    }

    /**
     * Left empty; setup is done in initView instead.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {}

    override fun initViewObservable() {
       // Tied to this fragment's lifecycle, and each emitted cacheSize string replaces the cache
       // label text.
       mViewModel.cacheSize.observe(this, { cacheSize ->
            requireView().findViewById<TextView>(R.id.tv_mine_cache_size)?.text = cacheSize
        })
    }

    override fun loadData() {
        mViewModel.fetchData()
    }
}
