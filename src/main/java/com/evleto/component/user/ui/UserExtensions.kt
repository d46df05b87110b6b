/*
 * Completes a successful login from any fragment. It may open the age selection page, notifies the
 * account and login listeners, and releases login resources. It then pops the back stack to the
 * nearest fragment outside the login flow, and uploads the push token only when such a fragment is
 * found.
 */
package com.evleto.component.user.ui

import android.content.Intent

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.ContainerActivity
import com.evleto.component.core.providers.IPushProvider
import com.evleto.component.core.providers.IUserProvider
import com.evleto.component.core.sdk.umeng.LoginUtil
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.user.ui.bindphone.BindPhoneFragment
import com.evleto.component.user.ui.login.LoginFragment
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.log.BobbyLogUtils
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tbruyelle.rxpermissions2.RxPermissionsFragment

/**
 * 登录成功
 */
fun BaseFragment.finishLogin() {
    // 判断是否已经编辑过年龄
    if (!AccountManager.getInstance().isEditedAge) {
        // The activity is started from the application context rather than from an activity, which
        // is why FLAG_ACTIVITY_NEW_TASK is set on the next line.
        val intent = Intent(BobbyApplication.getInstance(), ContainerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(
            "BUNDLE_CONTAINER_FRAGMENT_URL",
            "/user/SelectAgeFragment"
        )
        intent.putExtra("click_back", false)
        intent.putExtra("load_login_fragment", false)
        BobbyApplication.getInstance().startActivity(intent) // 跳转编辑年龄页
    }
    // navigation() returns an untyped object. The type check turns a missing or different provider
    // into null, so the Umeng update is then skipped.
    val provider = ARouter.getInstance().build("/user/provider").navigation()
    val userProvider: IUserProvider? =
        if (provider is IUserProvider) provider else null
    userProvider?.updateUmengAccount() // 绑定友盟账号
    // Both events are posted with true on every call.
    LiveEventBus.get("EVENT_LOG_IN_OR_OUT", Boolean::class.java).post(true)
    LiveEventBus.get("event_to_main_experience_clear", Boolean::class.java).post(true)
    //释放登录资源
    LoginUtil.getInstance().quit()

    /**
     * 查找前一个fragment，跳过 LoginFragment、BindPhoneFragment 等继续向上查找
     */
    val list: MutableList<Fragment> = parentFragmentManager.fragments
    // asReversed gives a reversed view of the fragment list, so the walk starts from the list's
    // end without copying it.
    val iterator = list.asReversed().iterator()
    while (iterator.hasNext()) {
        val fragment: Fragment = iterator.next()
        // Skips the login and bind-phone pages and the headless helper fragments that Glide and
        // RxPermissions add, so none of them is ever the pop target.
        if (fragment is LoginFragment ||
            fragment is BindPhoneFragment ||
            fragment is SupportRequestManagerFragment ||
            fragment is RxPermissionsFragment
        ) {
            continue
        }

        // A popTo failure is only logged; the push token upload below still runs.
        try {
            if (!this.isDetached) {
                this.popTo(fragment.javaClass, false)
            }
        } catch (e: Exception) {
            BobbyLogUtils.v("登录成功，popTo：" + fragment.javaClass + " 异常，error: " + e.message)
        }

        val provider = ARouter.getInstance().build("/push/provider").navigation()
        val pushProvider: IPushProvider? =
            if (provider is IPushProvider) provider else null
        pushProvider?.uploadDeviceToken() // 上传token

        // Stops after the first suitable fragment. If there is none, nothing is popped and no
        // token is uploaded.
        break
    }
}
