/*
 * Extension functions on BaseFragment and BaseFragmentActivity that route to fragments,
 * activities, the web view and the full-screen video player. Targets come either from ARouter path
 * strings or from a given instance or class. Most entry points first run checkNeedLogin when
 * needLogin is true: if the stored token is empty it starts a login flow and returns true, and the
 * caller drops the navigation. Fragment routes push onto the parent BaseFragment's stack when the
 * caller is nested, otherwise onto the caller's own. Activity routes either go through ARouter
 * with a bundle or build an Intent to ContainerActivity that names the fragment path under
 * "BUNDLE_CONTAINER_FRAGMENT_URL".
 */
package com.evleto.component.core.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.R
import com.evleto.component.core.base.ContainerActivity
import com.evleto.component.core.sdk.umeng.LoginUtil
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.videoplayer.FullScreenActivity
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.base.BaseFragmentActivity
import me.yokeyword.fragmentation.ExtraTransaction
import me.yokeyword.fragmentation.ISupportFragment

/**
 * Fragment 跳转逻辑
 */
fun getNavigationFragment(url: String): BaseFragment? {
    // navigation() returns Any?, so any result that isn't a BaseFragment (an activity route or an
    // unresolved path) comes back as null through the safe cast below.
    val fragment = ARouter.getInstance()
        .build(url).navigation()
    return fragment as? BaseFragment
}

fun BaseFragment.navigateFragment(
    toFragment: BaseFragment,
    needLogin: Boolean = true,
    bundle: Bundle? = null,
    launchMode: Int = ISupportFragment.STANDARD
) {
    // A true result abandons this call outright; nothing is queued, so after logging in the user
    // has to trigger the navigation again.
    if (needLogin && checkNeedLogin()) return
    // A non-null bundle replaces the target's arguments wholesale; a null bundle leaves any
    // arguments already set on toFragment untouched.
    bundle?.apply { toFragment.arguments = this }
    val parentFragment = parentFragment
    //如果有父 Fragment，将跳转的 Fragment 加入父 Fragment 栈中
    if (parentFragment is BaseFragment) {
        // Only the direct parent is checked; a grandparent is never consulted, so deeper nesting
        // still starts from the immediate parent.
        parentFragment.start(toFragment, launchMode)
    } else {
        start(toFragment, launchMode)
    }
}

fun BaseFragment.navigateFragment(
    url: String,
    needLogin: Boolean = true,
    bundle: Bundle? = null,
    launchMode: Int = ISupportFragment.STANDARD
) {
    if (needLogin && checkNeedLogin()) return
    val fragment = ARouter.getInstance()
        .build(url).navigation()
    // If the path does not resolve to a BaseFragment the call silently does nothing, although the
    // login check above has already run and may have opened login.
    if (fragment is BaseFragment) {
        bundle?.apply { fragment.arguments = this }
        val parentFragment = parentFragment
        //如果有父 Fragment，将跳转的 Fragment 加入父 Fragment 栈中
        if (parentFragment is BaseFragment) {
            parentFragment.start(fragment, launchMode)
        } else {
            start(fragment, launchMode)
        }
    }
}

fun BaseFragment.navigateFragmentAndPopItself(
    toFragment: BaseFragment,
    needLogin: Boolean = true,
    bundle: Bundle? = null
) {
    if (needLogin && checkNeedLogin()) return
    bundle?.apply { toFragment.arguments = this }
    val parentFragment = parentFragment
    //如果有父 Fragment，将跳转的 Fragment 加入父 Fragment 栈中
    if (parentFragment is BaseFragment) {
        // startWithPop is invoked on the parent when nested, so it is the parent, not this child,
        // that gets popped in favour of the new fragment.
        parentFragment.startWithPop(toFragment)
    } else {
        startWithPop(toFragment)
    }
}

fun BaseFragment.navigateFragmentAndPopItself(
    url: String,
    needLogin: Boolean = true,
    bundle: Bundle? = null
) {
    if (needLogin && checkNeedLogin()) return
    val fragment = ARouter.getInstance()
        .build(url).navigation()
    if (fragment is BaseFragment) {
        bundle?.apply { fragment.arguments = this }
        val parentFragment = parentFragment
        //如果有父 Fragment，将跳转的 Fragment 加入父 Fragment 栈中
        if (parentFragment is BaseFragment) {
            parentFragment.startWithPop(fragment)
        } else {
            startWithPop(fragment)
        }
    }
}

/**
 * 跳转 Fragment，含 BaseActivity 类型
 */
fun BaseFragmentActivity.navigateFragment(
    url: String,
    needLogin: Boolean,
    bundle: Bundle? = null,
    launchMode: Int = ISupportFragment.STANDARD
) {
    // Unlike the other overloads, needLogin has no default here, so every caller must choose.
    if (needLogin && checkNeedLogin()) return
    val fragment = ARouter.getInstance()
        .build(url).navigation()
    if (fragment is BaseFragment) {
        bundle?.apply { fragment.arguments = this }
        // An activity owns its stack directly, so there is no parent lookup as in the BaseFragment
        // versions.
        start(fragment, launchMode)
    }
}

fun BaseFragmentActivity.navigateFragment(
    toFragment: BaseFragment,
    needLogin: Boolean = true,
    bundle: Bundle? = null,
    launchMode: Int = ISupportFragment.STANDARD
) {
    if (needLogin && checkNeedLogin()) return
    bundle?.apply { toFragment.arguments = this }
    start(toFragment, launchMode)
}

fun BaseFragment.navigatePopToMain(
    index: Int = -1,
    afterPopTransactionRunnable: Runnable? = null,
    popAnim: Int = 0
) {
    // The "/main/enter" fragment is built only to learn its class; the new instance is discarded
    // and the existing one on the stack is the pop target.
    val fragment = ARouter.getInstance()
        .build("/main/enter").navigation()
    val target = if (fragment is BaseFragment) {
        fragment.javaClass
    } else null
    val enter = findFragment(target) as? BaseFragment
    // With the default -1 the main fragment keeps its arguments; e.g. index 2 replaces them with a
    // Bundle holding MAIN_BUNDLE_INDEX = 2 before popping.
    if (index >= 0) {
        enter?.arguments = Bundle().apply { putInt("MAIN_BUNDLE_INDEX", index) }
    }
    // Passing false keeps the main fragment itself on the stack while everything above it is
    // popped; the runnable, if given, runs after the pop transaction.
    popTo(
        target,
        false,
        afterPopTransactionRunnable,
        popAnim
    )
}

fun BaseFragment.checkNeedLogin(): Boolean {
    // TextUtils.isEmpty treats both null and "" as logged out.
    val token = AccountManager.getInstance().getToken()
    if (TextUtils.isEmpty(token)) {
        //没有登录前：先判断是否登录页可以一键登录，不能再进入手机号登录
        LoginUtil.getInstance().checkAvailable { one_key_login ->
            if (one_key_login) {
                LogUtils.i("可以一键登录")
                LoginUtil.getInstance().initLoginUIConfig()
                LoginUtil.getInstance().getLoginToken()
            } else {
                val loginFragment = getNavigationFragment("/user/login")
                // The login page is started from the parent when nested, with the four-part
                // vertical animation and SINGLETASK, so an existing login fragment in the stack is
                // reused instead of stacked again.
                loginFragment?.apply {
                    (this@checkNeedLogin.parentFragment as? BaseFragment ?: this@checkNeedLogin)
                        .withDefaultVerticalAnimator().start(this, ISupportFragment.SINGLETASK)
                }
            }
        }
        // The result depends only on the token; whichever login flow the callback picks does not
        // change it, so callers stop here even if login later succeeds.
        return true
    } else {
        return false
    }
}

fun BaseFragmentActivity.checkNeedLogin(): Boolean {
    val token = AccountManager.getInstance().getToken()
    if (TextUtils.isEmpty(token)) {
        //没有登录前：先判断是否登录页可以一键登录，不能再进入手机号登录
        LoginUtil.getInstance().checkAvailable { one_key_login ->
            if (one_key_login) {
                LogUtils.i("可以一键登录")
                LoginUtil.getInstance().initLoginUIConfig()
                LoginUtil.getInstance().getLoginToken()
            } else {
                val loginFragment = getNavigationFragment("/user/login")
                loginFragment?.apply {
                    // The activity variant sets only enter and exit animations, not the pop pair
                    // used by withDefaultVerticalAnimator.
                    this@checkNeedLogin.extraTransaction().setCustomAnimations(
                        R.anim.push_enter,
                        R.anim.pop_exit
                    ).start(this, ISupportFragment.SINGLETASK)
                }
            }
        }
        return true
    } else {
        return false
    }
}

/**
 * Opens login in ContainerActivity without checking the token first; showWechat travels as the
 * "show_wechat" extra.
 */
fun Activity.startLogin(showWechat: Boolean = true) {
    val intent = Intent(
        this,
        ContainerActivity::class.java
    )
    intent.putExtra(
        "BUNDLE_CONTAINER_FRAGMENT_URL",
        "/user/login"
    )
    // Together with the fragment path, "load_login_fragment" marks this container launch as a
    // login launch, as in navigateLoginActivity.
    intent.putExtra("load_login_fragment", true)
    val bundle = Bundle()
    intent.putExtra("show_wechat", showWechat)
    intent.putExtras(bundle)
    startActivity(intent)
}

fun BaseFragment.navigateContainerActivity(
    url: String,
    needLogin: Boolean = true,
    bundle: Bundle? = null
) {
    if (needLogin && checkNeedLogin()) return
    val intent = Intent(
        context,
        ContainerActivity::class.java
    )
    intent.putExtra(
        "BUNDLE_CONTAINER_FRAGMENT_URL",
        url
    )
    // putExtras flattens the bundle's keys into the intent next to the fragment path, so a bundle
    // key named "BUNDLE_CONTAINER_FRAGMENT_URL" would overwrite it.
    bundle?.let { intent.putExtras(it) }
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

fun BaseFragmentActivity.navigateContainerActivity(
    url: String,
    needLogin: Boolean = true,
    bundle: Bundle? = null
) {
    if (needLogin && checkNeedLogin()) return
    val intent = Intent(
        this,
        ContainerActivity::class.java
    )
    intent.putExtra(
        "BUNDLE_CONTAINER_FRAGMENT_URL",
        url
    )
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
}

fun BaseFragmentActivity.navigateLoginActivity() {
    val intent = Intent(
        this,
        ContainerActivity::class.java
    )
    intent.putExtra(
        "BUNDLE_CONTAINER_FRAGMENT_URL",
        "/user/login"
    )
    intent.putExtra("load_login_fragment", true)
    startActivity(intent)
}

fun BaseFragment.navigateActivity(
    url: String,
    needLogin: Boolean = true,
    bundle: Bundle? = null
) {
    if (needLogin && checkNeedLogin()) return
    // ARouter copies the bundle into the route's extras and resolves the target from the path.
    ARouter.getInstance().build(url).with(bundle).navigation()
}

fun BaseFragmentActivity.navigateActivity(
    url: String,
    needLogin: Boolean = true,
    bundle: Bundle? = null
) {
    if (needLogin && checkNeedLogin()) return
    ARouter.getInstance().build(url).with(bundle).navigation()
}

fun BaseFragment.navigateActivity(
    toCls: Class<*>,
    needLogin: Boolean = true,
    bundle: Bundle? = null
) {
    if (needLogin && checkNeedLogin()) return
    val intent = Intent(context, toCls)
    bundle?.let { intent.putExtras(it) }
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

fun BaseFragment.navigateActivity(
    toCls: Class<*>,
    needLogin: Boolean = true,
    bundle: Bundle? = null,
    bundleKey: String? = "",
) {
    if (needLogin && checkNeedLogin()) return
    val intent = Intent(context, toCls)
    // Unlike putExtras, the whole bundle is stored as one nested extra under bundleKey, so the
    // receiver must read it back with that same key.
    bundle?.let { intent.putExtra(bundleKey, it) }
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

fun BaseFragment.navigateActivity(
    url: String,
    needLogin: Boolean = true,
    bundle: Bundle? = null,
    bundleKey: String
) {
    if (needLogin && checkNeedLogin()) return
    // Same nesting as the class-based overload: the bundle arrives under bundleKey instead of
    // being flattened into the extras.
    ARouter.getInstance().build(url).withBundle(bundleKey, bundle).navigation()
}

fun BaseFragmentActivity.navigateActivity(
    toCls: Class<*>,
    needLogin: Boolean = true,
    bundle: Bundle? = null
) {
    if (needLogin && checkNeedLogin()) return
    val intent = Intent(this, toCls)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
}

fun BaseFragmentActivity.navigateFullScreenActivity(
    videoInfoList: ArrayList<VideoInfo>,
    lecastVideoListInfo: ArrayList<VideoInfo>,
    needLogin: Boolean = false
) {
    // needLogin defaults to false here, so video playback opens for guests unless a caller asks
    // otherwise.
    if (needLogin && checkNeedLogin()) return
    FullScreenActivity.startFullScreenActivity(
        this, videoInfoList,
        lecastVideoListInfo
    )
}

fun BaseFragment.navigateFullScreenActivity(
    videoInfoList: ArrayList<VideoInfo>,
    lecastVideoListInfo: ArrayList<VideoInfo>,
    needLogin: Boolean = false
) {
    if (needLogin && checkNeedLogin()) return
    // A detached fragment has no context, so nothing opens; the login check above has still run by
    // then.
    context?.apply {
        FullScreenActivity.startFullScreenActivity(
            this, videoInfoList,
            lecastVideoListInfo
        )
    }
}

fun BaseFragment.navigateWebActivity(url: String, needLogin: Boolean = false) {
    if (needLogin && checkNeedLogin()) return
    context?.apply { WebViewManager.startWebActivity(this, url) }
}

fun BaseFragment.navigateBobbyGame() {
    // The login check and the game route sit inside the callback given to checkGranted, so they
    // run only when that utility invokes it.
    PermissionUtil.checkGranted(
        arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
        this, "波比星球想获取存储权限，用于读取、保存图片或资源。", "请在设置页权限管理中允许读写存储后重试。"
    ) {
        // This route always requires login; there is no needLogin switch to bypass it.
        if (checkNeedLogin()) return@checkGranted
        val bundle = Bundle()
        bundle.putString("BUNDLE_GAME_TYPE", "BOBBY")
        ARouter.getInstance()
            .build("/game/start")
            .with(bundle)
            .navigation()
    }
}

fun BaseFragment.navigateWebFragment(
    fragment: BaseFragment,
    url: String,
    title: String? = null,
    needLogin: Boolean = false
) {
    // The inner navigateFragment repeats the check with the same flag; with a token present both
    // return false, and without one this first check already returns.
    if (needLogin && checkNeedLogin()) return
    val bundle = Bundle()
    bundle.putString("web_url", url)
    // A null title is stored as a null entry under "web_title", and the bundle replaces the
    // fragment's existing arguments.
    bundle.putString("web_title", title)
    navigateFragment(fragment,needLogin,bundle)
}

/**
 * Arguments follow Fragmentation's order: enter, exit, pop-enter, pop-exit; checkNeedLogin uses
 * this to show the login page.
 */
fun BaseFragment.withDefaultVerticalAnimator(): ExtraTransaction = extraTransaction()
    .setCustomAnimations(
        R.anim.push_enter,
        R.anim.pop_exit,
        R.anim.pop_enter,
        R.anim.push_exit
    )

/**
 * The same enter/exit pair serves both pushing and popping, so forward and back transitions look
 * alike.
 */
fun BaseFragment.withPopAnimator(): ExtraTransaction = extraTransaction()
    .setCustomAnimations(
        R.anim.pop_enter_no_alpha,
        R.anim.pop_exit_no_alpha,
        R.anim.pop_enter_no_alpha,
        R.anim.pop_exit_no_alpha
    )
