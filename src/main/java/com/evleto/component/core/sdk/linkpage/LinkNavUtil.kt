/*
 * Singleton that turns deep-link parameters into page navigation. nav ignores calls that come
 * within 2000 ms of the last accepted one, then branches on the "page" value. One branch posts a
 * class-switch event and another opens course detail after checking the parameters and the login
 * state. clearParams resets the login-attempt flag and clears LinkedME's session parameters, so a
 * link is dropped once it has been handled or abandoned.
 */
package com.evleto.component.core.sdk.linkpage

import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.router.getNavigationFragment
import com.evleto.component.core.router.withDefaultVerticalAnimator
import com.evleto.component.core.sdk.umeng.LoginUtil
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.log.BobbyLogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.microquation.linkedme.android.LinkedME
import me.yokeyword.fragmentation.ISupportFragment
import java.util.HashMap

class LinkNavUtil {
    companion object {
        /**
         * Both this getter and getInstance() would otherwise compile to the same JVM name
         * getInstance, so the getter is renamed instance.
         */
        @get:JvmName("instance")
        val instance: LinkNavUtil
            get() = Holder.instance

        fun getInstance(): LinkNavUtil {
            return Holder.instance
        }

        /**
         * Creates the single shared LinkNavUtil the first time Holder is accessed.
         */
        object Holder {
            val instance = LinkNavUtil()
        }
    }

    /**
     * True once the login screen has been shown for the pending link; clearParams resets it.
     */
    private var hasCalledNav = false

    /**
     * Time of the last accepted call. For example, a call at 10000 ms sets it, a call at 11500 ms
     * differs by 1500 and is ignored, and a call at 12000 ms goes through.
     */
    private var lastCallTime = 0L

    //根据参数跳转页面，2秒内重复调用忽略
    fun nav(fragment: BaseFragment, params: HashMap<String, String>) {
        if (System.currentTimeMillis() - lastCallTime < 2000) {
            return
        }
        lastCallTime = System.currentTimeMillis()
        LogUtils.iTag("LinkTest", "nav called")
        // A missing or unknown page value does nothing and leaves the session parameters in place.
        when (params["page"]) {
            "mine_tab" -> {
                navToMineTab(
                    fragment,
                    params["courseType"],
                    params["level"],
                    params["classId"]
                )
            }
            "course_detail" -> {
                navToCourseDetail(
                    fragment,
                    params["courseId"],
                    params["classId"],
                    params["courseType"]
                )
            }
            "course_fragment" -> {
                navToCourseClass(params["classId"])
            }
        }

    }

    //班级页面
    private fun navToCourseClass(clazzId: String?) {
        // A null class id posts nothing, but the parameters are still cleared.
        clazzId?.let {
            BobbyLogUtils.i("elank", "导航到课程班级")
            LiveEventBus
                .get<String>("EVENT_SWITCH_TO_CLASS").post(clazzId)
        }
        clearParams()
    }

    //我的班级
    private fun navToMineTab(fragment: BaseFragment, courseType: String?, level: String?,classId:String?) {
        clearParams()
    }

    //课程详情页面
    private fun navToCourseDetail(
        fragment: BaseFragment,
        courseId: String?,
        classId: String?,
        courseType: String?
    ) {
        // If any value is missing, this returns before clearParams, so the link parameters remain.
        if (courseId.isNullOrEmpty() || classId.isNullOrEmpty() || courseType.isNullOrEmpty()) {
            return
        }
        // While not logged in, it stops here; the first attempt opens a login flow.
        if (needLogin(fragment)) {
            return
        }
        CourseDetailHelper.gotoDetailFragment(
            fragment,
            courseType,
            courseId.toIntOrNull() ?: return,
            classId.toIntOrNull() ?: return,
            "",
            ""
        )
        clearParams()
    }

    /**
     * Returns false when logged in. For a logged-out user, the first call shows login and returns
     * true, and a second call with no login in between clears the link and returns true.
     */
    private fun needLogin(fragment: BaseFragment): Boolean {
        return if (!AccountManager.getInstance().isLogin) {
            //未登录
            if (hasCalledNav) {
                clearParams()
                return true
            }
            hasCalledNav = true
            showLogin(fragment)
            true
        } else {
            //已登录
            false
        }
    }

    /**
     * If one-key login is available, this sets up its UI and requests a token; otherwise it opens
     * the "/user/login" fragment, when that route resolves, from the given fragment.
     */
    private fun showLogin(fragment: BaseFragment) {
        LoginUtil.getInstance()
            .checkAvailable { result ->
                if (result) {
                    LogUtils.i("可以一键登录")
                    LoginUtil.getInstance()
                        .initLoginUIConfig()
                    LoginUtil.getInstance()
                        .getLoginToken()
                } else {
                    getNavigationFragment("/user/login")?.let { ctrFragment ->
                        fragment.withDefaultVerticalAnimator()
                            .start(ctrFragment as ISupportFragment, 2)
                    }
                }
            }
    }

    /**
     * 清除参数
     */
    private fun clearParams() {
        // Clearing this lets the next link trigger the login prompt again.
        hasCalledNav = false
        LinkedME.getInstance()?.clearSessionParams()
    }
}
