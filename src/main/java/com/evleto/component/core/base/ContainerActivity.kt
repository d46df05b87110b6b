/*
 * Activity that hosts one fragment, chosen by a route string in the launching intent, after
 * styling the status and navigation bars. All intent extras are passed on as the fragment's
 * arguments. Other extras decide whether back presses are honoured and whether the activity closes
 * on the login or logout event.
 */
package com.evleto.component.core.base

import android.graphics.Color
import android.os.Bundle

import com.evleto.component.core.R
import com.evleto.component.core.router.getNavigationFragment
import com.evleto.general.core.base.BaseFragmentActivity
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus

class ContainerActivity : BaseFragmentActivity() {

    companion object {
        /**
         * fragment_url
         */
        const val BUNDLE_CONTAINER_FRAGMENT_URL = "BUNDLE_CONTAINER_FRAGMENT_URL"

        /**
         * 登录或退出
         */
        const val LOAD_LOGIN = "load_login_fragment"

        /**
         * 是否可以返回键
         */
        const val CAN_CLICK_BACK = "click_back"
    }

    /**
     * This is read from CAN_CLICK_BACK in onCreate; when the extra is absent it stays true.
     */
    private var canBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.15f)
            .navigationBarDarkIcon(true)
            .navigationBarColorInt(Color.parseColor("#ffffff"))
            .init()
        // 可根据bundle中的值来加载多种类型的fragment
        val fragmentUrl: String? = intent.getStringExtra(BUNDLE_CONTAINER_FRAGMENT_URL)
        val loadLogin = intent.getBooleanExtra(LOAD_LOGIN, false)
        canBack = intent.getBooleanExtra(CAN_CLICK_BACK, true)
        if (fragmentUrl != null) {
            // Nothing is loaded when the URL is missing or getNavigationFragment returns null.
            val baseFragment = getNavigationFragment(fragmentUrl)
            if (baseFragment != null) {
                baseFragment.arguments = intent.extras
                // The fragment is not loaded again when findFragment already returns one of the
                // same class.
                if (findFragment(baseFragment.javaClass) == null) {
                    loadRootFragment(R.id.content, baseFragment)
                }
            }

        }
        //登录或退出后关闭页面
        if (loadLogin) {
            // The activity finishes on any value posted to this event, whether true or false,
            // while it is observing.
            LiveEventBus.get("EVENT_LOG_IN_OR_OUT", Boolean::class.java)
                .observe(this, {
                    finish()
                })
        }
    }

    /**
     * 重写返回键不能返回事件
     */
    override fun onBackPressedSupport() {
        // When false, the back press is swallowed and the activity stays open.
        if (canBack){
            super.onBackPressedSupport()
        }
    }
}
