/*
 * Hosts a bottom-tab shell that loads up to three child fragments, obtained from router paths,
 * into one container and switches between them by showing and hiding them. Tab clicks and
 * LiveEventBus events both lead to onTabSelect, which keeps currentPos and the selected state of
 * the tab views in step. The course tab also acts as a scroll-to-top trigger while isScrollToTop
 * is set by an event. Each time the fragment becomes visible, it rechecks the login limit at most
 * once every 3 seconds and, after 500 ms, passes pending link parameters to LinkNavUtil. A
 * login-limit response clears the account, posts "login_limit" and shows a dialog that can only be
 * left through its buttons.
 */
package com.evleto.bobbyen

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.router.getNavigationFragment
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.router.withDefaultVerticalAnimator
import com.evleto.component.core.sdk.linkpage.LinkHelper
import com.evleto.component.core.sdk.linkpage.LinkNavUtil
import com.evleto.component.core.sdk.umeng.LoginUtil
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.component.core.utils.InstallUtils
import com.evleto.component.core.widget.BottomNavTabView
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.user.ui.bindwechat.BindWeChatFragment
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.NoDataObserver
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.microquation.linkedme.android.LinkedME
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.disposables.Disposable
import me.yokeyword.fragmentation.Fragmentation
import me.yokeyword.fragmentation.ISupportFragment

class MainFragment : BaseFragment() {
    /**
     * layout id
     */
    override fun getLayoutId() = R.layout.fragment_main

    /**
     * Index into fragments of the tab being shown; it starts at 0 to match the showPosition passed
     * to loadMultipleRootFragment.
     */
    private var currentPos = 0
    /**
     * Set by "event_show_scroll_to_top". While it is true and the course tab is current, tapping
     * the course tab posts a scroll-to-top event instead of switching tabs.
     */
    private var isScrollToTop = false
    /**
     * List order gives the tab indexes: course 0, experience 1, mine 2. A path that resolves to
     * null shifts the later entries down, and the size checks in the click handlers count on this
     * list.
     */
    private val fragments = arrayListOf<ISupportFragment>()
    /**
     * Holds the subscription of the latest login-limit request, so it can be disposed before a new
     * request starts or in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Time in milliseconds when the last check started. For example, if the check runs at 10000
     * and the fragment is visible again at 12000, the gap is 2000 < 3000 and the check is skipped;
     * at 13500 it runs again.
     */
    private var lastTime = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared so that running onViewCreated again on the same instance does not add the tab
        // fragments twice.
        fragments.clear()
        // The Fragmentation stack view is installed only in debug mode.
        if (AppDebugManager.getInstance().debugMode) {
            Fragmentation.builder()
                // show stack view. Mode: BUBBLE, SHAKE, NONE
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .install()
        }
        // Each path is added only if the router returns a fragment for it.
        getNavigationFragment("/course/fragment")?.let {
            fragments.add(it)
        }
        getNavigationFragment("/experience/fragment")?.let {
            fragments.add(it)
        }
        getNavigationFragment("/mine/fragment")?.let {
            fragments.add(it)
        }

        // 强制清除之前存的
        childFragmentManager.beginTransaction().apply { childFragmentManager.fragments.forEach { remove(it) } }.commitNowAllowingStateLoss()
        // The earlier children are removed with commitNow, so the removal has finished before the
        // new roots are loaded here with index 0 shown.
        loadMultipleRootFragment(R.id.fl_app_container_main, 0, *fragments.toTypedArray())

        initTab()
        initEvent()
    }

    private fun initTab() {
        requireView().findViewById<BottomNavTabView?>(R.id.tab_course)?.run {
            setOnClickListener {
                // With no fragments loaded, the click is only tracked.
                if (fragments.size == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@setOnClickListener
                }

                // This is a second tap on the current course tab while the scroll-to-top look is
                // shown. The flag is cleared so the next tap switches normally.
                if (isScrollToTop && currentPos == 0) {  // 这是回到顶部的情况
                    LiveEventBus.get<Any>("event_start_scroll_to_top").post(true)
                    isScrollToTop = false

                    requireView().findViewById<BottomNavTabView?>(R.id.tab_course)?.resetToNormal(true)
                } else {
                    onTabSelect(0)
                    // After switching back to the course tab, the scroll-to-top look is shown
                    // again if the flag is still set.
                    if (isScrollToTop) {
                        requireView().findViewById<BottomNavTabView?>(R.id.tab_course)?.showScrollToTop()
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        requireView().findViewById<BottomNavTabView?>(R.id.tab_expand)?.run {
            setOnClickListener {
                // Index 1 exists only when at least two fragments were loaded.
                if (fragments.size < 2) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@setOnClickListener
                }
                // Leaving the course tab resets its look but keeps isScrollToTop, so returning to
                // it shows the scroll-to-top look again.
                requireView().findViewById<BottomNavTabView?>(R.id.tab_course)?.resetToNormal(false)
                onTabSelect(1)

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        requireView().findViewById<BottomNavTabView?>(R.id.tab_mine)?.run {
            setOnClickListener {
                if (fragments.size < 3) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@setOnClickListener
                }
                requireView().findViewById<BottomNavTabView?>(R.id.tab_course)?.resetToNormal(false)
                onTabSelect(2)

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    private fun initEvent() {
        LiveEventBus.get<Any>("event_to_learn").observe(this) {
            if (fragments.size == 0) return@observe
            onTabSelect(0)
        }

        // Besides selecting index 0, this clears the scroll-to-top state and pops everything above
        // MainFragment; with false, MainFragment itself stays.
        LiveEventBus.get<Any>("event_to_main_experience_clear").observe(this) {
            Log.d("GPRS", "执行登录++")
            if (fragments.size == 0) return@observe
            onTabSelect(0)

            requireView().findViewById<BottomNavTabView?>(R.id.tab_course)?.resetToNormal(false)
            isScrollToTop = false

            popTo(MainFragment::class.java, false)
        }

        LiveEventBus.get<Any>("event_to_bind_wechat").observe(this) {
            // Navigates only when the WeChat package is installed; otherwise the event is dropped.
            if (InstallUtils.isAppInstalled(
                    context, "com.tencent.mm"
                )
            ) {
                navigateFragment(BindWeChatFragment())
            }
        }

        LiveEventBus.get("event_show_scroll_to_top", Boolean::class.java).observe(this) {
            if (it) {
                isScrollToTop = true
                requireView().findViewById<BottomNavTabView?>(R.id.tab_course)?.showScrollToTop()
            } else {
                isScrollToTop = false
                requireView().findViewById<BottomNavTabView?>(R.id.tab_course)?.resetToNormal(true)
            }
        }

        // Toggles the red point on the mine tab.
        LiveEventBus.get("EVENT_MESSAGE_UNREAD", Boolean::class.java)
            .observe(this) {
                if (it) {
                    requireView().findViewById<BottomNavTabView?>(R.id.tab_mine)?.showRedPoint()
                } else {
                    requireView().findViewById<BottomNavTabView?>(R.id.tab_mine)?.hideRedPoint()
                }
            }

        LiveEventBus.get<Any>("EVENT_SWITCH_TO_CLASS").observe(this) {
            BobbyLogUtils.i("elank", "main收到导航到课程班级${fragments.size}")
            if (fragments.size == 0) return@observe
            onTabSelect(0)
            popTo(MainFragment::class.java, false)
        }
    }

    /**
     * 切换选择
     */
    private fun onTabSelect(selectPos: Int) {
        // Selecting the current position skips show/hide and the animation. selectPos must be
        // below fragments.size, which the callers check.
        if (currentPos != selectPos) {
            showHideFragment(fragments[selectPos], fragments[currentPos])
            startTabAnim(selectPos)
        }
        currentPos = selectPos
    }

    /**
     * 设置动画
     */
    private fun startTabAnim(selectPos: Int) {
        val viewGroup = requireView().findViewById<ConstraintLayout>(R.id.cl_tab)
        val count = viewGroup.childCount
        // Children that are not BottomNavTabView still take up an index but are skipped.
        if (selectPos >= count) {
            return
        }
        for (i in 0 until count) {
            if (i != selectPos) {
                (viewGroup.getChildAt(i) as? BottomNavTabView)?.setSelect(false)
            } else {
                (viewGroup.getChildAt(i) as? BottomNavTabView)?.setSelect(true)
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        checkLoginLimit()
        linkPageNavTo()

        // Protects the indexing below when fewer fragments loaded than currentPos needs.
        if (fragments.size <= currentPos) {
            return
        }

        val tabView =
            (requireView().findViewById<ConstraintLayout>(R.id.cl_tab).getChildAt(currentPos) as? BottomNavTabView)
        tabView?.showEnd()
        showHideFragment(fragments[currentPos])
    }

    private fun linkPageNavTo() {
        requireView().findViewById<ConstraintLayout?>(R.id.cl_tab)
            ?.postDelayed({
                // Copies the map so that adding page and classId does not change
                // LinkHelper.params; a null page or classId becomes "".
                val params = HashMap(LinkHelper.params)
                params["page"] = LinkHelper.page ?: ""
                params["classId"] = LinkHelper.classId ?: ""
                LinkNavUtil.getInstance().nav(this, params)
                LinkHelper.CourseClear()
            }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        LinkedME.getInstance()?.clearSessionParams()

        // Disposes any request still in flight when the fragment is destroyed.
        if (disposable?.isDisposed == false) disposable?.dispose()
    }

    private fun checkLoginLimit() {
        if (System.currentTimeMillis() - lastTime < 3000) {
            return
        }

        // A request still running from an earlier check is disposed before the new one starts.
        if (disposable?.isDisposed == false) disposable?.dispose()

        lastTime = System.currentTimeMillis()
        ApiManager.getInstance().checkLoginLimit().compose(Transformer.switchSchedulers())
            .doOnSubscribe { disposable = it }
            .subscribe(object : NoDataObserver<String>() {
                override fun onSuccess(data: String) {
                    LogUtils.iTag("LoginLimitTest", "no limit")
                }

                // Order: the account is cleared, "login_limit" is posted with a null payload, then
                // the dialog is shown.
                override fun onLoginLimit() {
                    LogUtils.iTag("LoginLimitTest", "limit")
                    AccountManager.getInstance().clear()
                    LiveEventBus.get<Any>("login_limit").post(null)
                    showLoginLimitDialog()
                }

                // Errors are ignored; lastTime was already updated, so the next attempt is at
                // least 3 seconds later.
                override fun onError(errorMsg: String?) {

                }
            })
    }

    private fun showLoginLimitDialog() {
        // Built on the top activity rather than this fragment's context; the negative button has
        // no listener here.
        val popDialog = CorePopDialog.Builder(ActivityUtils.getTopActivity())
            .titleText("您的登录设备数量超限，登录状态已失效，请重新登录。").positiveText("重新登录")
            .negativeText("取消")
            .positiveListener {
                // If one-tap login is available, its UI is configured and a token is requested;
                // otherwise the router's login page starts with SINGLETASK.
                LoginUtil.getInstance().checkAvailable { enable ->
                    if (enable) {
                        LogUtils.i("可以一键登录")
                        LoginUtil.getInstance().initLoginUIConfig()
                        LoginUtil.getInstance().getLoginToken()
                    } else {
                        getNavigationFragment("/user/login")?.let {
                            withDefaultVerticalAnimator().start(it, ISupportFragment.SINGLETASK)
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }.build()
        // Touching outside and pressing back are both turned off, so the dialog closes only
        // through its buttons.
        XPopup.Builder(ActivityUtils.getTopActivity()).dismissOnTouchOutside(false)
            .dismissOnBackPressed(false).asCustom(popDialog).show()
    }
}
