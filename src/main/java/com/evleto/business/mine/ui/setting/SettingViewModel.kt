/*
 * Backs the settings screen. Clearing the cache, uploading logs and signing out each show a
 * confirm dialog, built with CorePopDialog and shown through XPopup, and do their work only in
 * that dialog's positive listener. copyUserInfo copies first and then shows a one-button notice.
 * fetchData fills the cacheSize LiveData from a background thread, and clearCache resets it.
 * Sign-out has two steps: exit sends loginOut with the push device token, and only when that
 * succeeds does logOut clear local state and route to login.
 */
package com.evleto.business.mine.ui.setting

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.evleto.business.mine.R
import com.evleto.business.mine.data.MineRepository
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.providers.IPushProvider
import com.evleto.component.core.providers.IUserProvider
import com.evleto.component.core.router.getNavigationFragment
import com.evleto.component.core.router.withDefaultVerticalAnimator
import com.evleto.component.core.sdk.umeng.LoginUtil
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.AppCacheManager
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.log.XLogUtils
import com.evleto.general.core.utils.DeviceUtils
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.StringObserver
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.yokeyword.fragmentation.ISupportFragment

/**
 * Built with the repository from MineRepository.getInstance(); exit is the only method here that
 * calls it.
 */
class SettingViewModel() : BaseViewModel<MineRepository>(MineRepository.getInstance()) {

    /**缓存大小*/
    var cacheSize: MutableLiveData<String> = MutableLiveData()

    /**当前版本号*/
    var appVersion: String =
        "版本号: ${DeviceUtils.getAppVersionName()}${if (AppDebugManager.getInstance().getDebugMode()) ".dev" else ""}"

    /**
     * 清除缓存
     */
    fun clearCache(act: Activity?) {
        // No dialog can be built without an Activity, so the call returns silently.
        act ?: return
        val dialog = CorePopDialog.Builder(act)
            .titleText(act.resources.getString(R.string.mine_setting_clear_cache_pop_title))
            .positiveText(act.resources.getString(R.string.mine_setting_sure))
            .negativeText(act.resources.getString(R.string.mine_setting_cancel))
            .positiveListener { view ->
                AppCacheManager.getInstance().clearCaches()
                // The shown size is set straight to "0MB" and not measured again; only fetchData
                // recomputes it.
                cacheSize.value = "0MB"
                // Reports the click to the analytics helper after the work runs; every positive
                // listener in this class ends with this same call.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            .negativeListener(null)
            .build()
        // The dialog closes on Back or on a tap outside it, which leaves the cache untouched
        // because only the positive listener clears it.
        XPopup.Builder(act).dismissOnBackPressed(true).dismissOnTouchOutside(true).asCustom(dialog).show()

    }


    /**
     * 复制用户信息
     */
    fun copyUserInfo(act: Activity?, content: String) {
        // Any exception from the clipboard or the dialog ends in the same failure toast that a
        // null Activity gets.
        try {
            if (act == null) {
                showToast("复制失败")
                return
            }
            // HONEYCOMB and later use the ClipData API; earlier releases fall back to the
            // text-only android.text.ClipboardManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                val c = act.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The label only describes the clip; the text placed on the clipboard is content
                // unchanged.
                val cData = ClipData.newPlainText("label", content)
                c.setPrimaryClip(cData)
            } else {
                val c = act.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
                c.text = content
            }

            // With no negative text and no listeners, the dialog is a single-button notice that
            // the copy happened.
            val dialog = CorePopDialog.Builder(act)
                .titleText(act.resources.getString(R.string.mine_settings_copy_info_pop_title))
                .positiveText(act.resources.getString(R.string.mine_settings_copy_info_pop_sure))
                .negativeText(null)
                .positiveListener(null)
                .negativeListener(null)
                .build()
            XPopup.Builder(act.applicationContext).dismissOnBackPressed(true).dismissOnTouchOutside(true)
                .asCustom(dialog).show()
        } catch (e: Exception) {
            showToast("复制失败")
        }
    }

    /**
     * Asks for confirmation, then passes the Activity to XLogUtils.uploadLog; cancelling or
     * dismissing the dialog uploads nothing.
     */
    fun uploadLog(act: Activity?) {
        act ?: return
        val dialog = CorePopDialog.Builder(act)
            .titleText(act.resources.getString(R.string.mine_setting_upload_log_pop_title))
            .positiveText(act.resources.getString(R.string.mine_setting_upload_log_pop_sure))
            .negativeText(act.resources.getString(R.string.mine_setting_cancel))
            .positiveListener { view ->
                XLogUtils.uploadLog(act)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            .negativeListener(null)
            .build()
        XPopup.Builder(act).dismissOnBackPressed(true).dismissOnTouchOutside(true).asCustom(dialog).show()
    }

    /**
     * 退出登录
     */
    fun exit(fragment: AppMVVMFragment, act: Activity?) {
        act ?: return
        val dialog = CorePopDialog.Builder(act)
            .titleText(act.resources.getString(R.string.mine_setting_exit_pop_title))
            .positiveText(act.resources.getString(R.string.mine_setting_sure))
            .negativeText(act.resources.getString(R.string.mine_setting_cancel))
            .positiveListener { view ->
                if (!NetworkUtils.isConnected()) {
                    // Without a connection no request is sent and no local state is cleared, so
                    // the user stays signed in.
                    showToast("网络连接失败，请检查网络设置")
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return@positiveListener
                }

                // The push provider is looked up by its ARouter path, and its device token is sent
                // with the sign-out request.
                val deviceToken =
                    (ARouter.getInstance().build("/push/provider").navigation() as IPushProvider).getDeviceToken()
                // This ViewModel is passed to Transformer.autoCancelSchedulers. Local sign-out
                // runs only in onSuccess, so a failed request keeps the account signed in.
                repository.loginOut(deviceToken)
                    .compose(Transformer.autoCancelSchedulers(this))
                    .subscribe(object : StringObserver() {
                        override fun onSuccess(data: String) {
                            logOut(fragment, act)
                        }

                        override fun onError(errorMsg: String?) {
                            // An error with a null message shows no toast at all.
                            if (errorMsg != null) showToast(errorMsg)
                        }
                    })
                // This tracking call runs as soon as the request is started, not when it
                // completes.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            .negativeListener(null)
            .build()
        XPopup.Builder(act).dismissOnBackPressed(true).dismissOnTouchOutside(true).asCustom(dialog).show()

    }

    /**
     * Runs only after the server accepts the sign-out. It calls WXUtils.deleteOauth, stops music
     * playback and its notification, clears AccountManager, calls updateUmengAccount on the user
     * provider if one is found, and posts false on EVENT_LOG_IN_OR_OUT.
     */
    private fun logOut(fragment: AppMVVMFragment, actTemp: Activity) {
        WXUtils.getInstance().deleteOauth(actTemp)
        MusicPlayUtil.stopPlayAndCloseNotification()
        AccountManager.getInstance().clear()
        (ARouter.getInstance().build("/user/provider").navigation() as? IUserProvider)?.updateUmengAccount()
        LiveEventBus.get("EVENT_LOG_IN_OR_OUT", Boolean::class.java).post(false)
        // The callback is told whether one-click login can be used. If so, that login flow is
        // started. If not, the /user/login fragment replaces this one through startWithPop, which
        // also removes the current fragment.
        LoginUtil.getInstance().checkAvailable {
            if (it) {
                LogUtils.i("可以一键登录")
                LoginUtil.getInstance().initLoginUIConfig()
                LoginUtil.getInstance().getLoginToken()
            } else {
                val loginFragment = getNavigationFragment("/user/login")
                // If no fragment is registered for that route, nothing is opened.
                if (loginFragment != null)
                    fragment.withDefaultVerticalAnimator().startWithPop(loginFragment as ISupportFragment)
            }
        }
    }

    /**
     * The formatted cache size is computed on an IO thread and assigned to cacheSize on the main
     * thread; the empty string from just only starts the chain.
     */
    fun fetchData() {
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map {
                AppCacheManager.getInstance().getCacheSizeByFormat()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                cacheSize.value = (it)
            }
    }
}
