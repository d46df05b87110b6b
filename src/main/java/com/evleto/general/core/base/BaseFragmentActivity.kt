/*
 * Base activity that scales screen density with AutoSize and installs a container layout with
 * slide animations for fragments. It also tracks whether it is in the foreground. screenAdapt
 * picks a design size from the landscape and tablet flags and keeps one conversion key in
 * adaptCacheKey. It records the density it applied in curDensity, so getResources and onCreateView
 * adapt again only when the density has changed.
 */
package com.evleto.general.core.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.evleto.general.core.R
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.log.XLogUtils
import com.evleto.general.core.utils.ContextUtil
import com.gyf.immersionbar.ImmersionBar
import me.jessyan.autosize.AutoSizeCompat
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.anim.FragmentAnimator

open class BaseFragmentActivity : SupportActivity() {
    var activityFront: Boolean = false;
    private var isPad: Boolean = ContextUtil.getInstance().isPad
    protected var adaptCacheKey: Int = 0
    protected var curDensity: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenAdapt(resources)
        setContentView(R.layout.activity_container)
        setDarkMode(true)
        setFragmentAnimators()
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        if (resources.displayMetrics.density != curDensity) {
            screenAdapt(resources)
        }
        return super.onCreateView(name, context, attrs)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.displayMetrics.density != curDensity) {
            // This call still returns the unadapted resources; the correction is scheduled through
            // runOnUi.
            runOnUi {
                screenAdapt(res)
            }
        }
        return res
    }

    open fun screenAdapt(res: Resources) {
        if (cancelAdapt()) {
            return
        }
        // Landscape uses a design width of 812, tablet portrait a design height of 812, and phone
        // portrait a design width of 375; for example, a 1080px-wide phone in portrait gets a
        // density of 1080/375 = 2.88.
        if (isAdaptLandScape()) {
            // The key is set only while it is zero, so it stays tied to whichever branch ran first
            // for this activity.
            if (adaptCacheKey == 0) {
                adaptCacheKey = AutoSizeCompat.getAutoConvertCacheKey(812f, true);
            }
            AutoSizeCompat.autoConvertDensityBaseOnWidth(res, 812f, adaptCacheKey)
        } else if (isPad) {
            setVerticalAdaptCacheKey(true)
            AutoSizeCompat.autoConvertDensityBaseOnHeight(res, 812f, adaptCacheKey)
        } else {
            setVerticalAdaptCacheKey(false)
            AutoSizeCompat.autoConvertDensityBaseOnWidth(res, 375f, adaptCacheKey)
        }
        // Recorded after conversion so the density checks in getResources and onCreateView match
        // and stop re-adapting.
        curDensity = res.displayMetrics.density
    }

    private fun setVerticalAdaptCacheKey(isPad: Boolean) {
        if (adaptCacheKey == 0) {
            adaptCacheKey = if (isPad) {
                AutoSizeCompat.getAutoConvertCacheKey(812f, false)
            } else {
                AutoSizeCompat.getAutoConvertCacheKey(375f, true)
            }
        }
    }

    open fun setFragmentAnimators() {
        FragmentAnimator().apply {
            setEnter(R.anim.slide_right_in)
            setExit(R.anim.slide_right_out)
            setPopEnter(R.anim.slide_left_in)
            setPopExit(R.anim.slide_left_out)
        }.also {
            fragmentAnimator = it
        }
    }


    /**
     * Logs are flushed whenever the activity leaves the foreground, so buffered entries get
     * written out.
     */
    override fun onPause() {
        super.onPause()
        activityFront = false
        XLogUtils.flush()
    }

    override fun onResume() {
        // Adapted before super.onResume so that any density change made while this activity was
        // paused is corrected before it shows again.
        screenAdapt(resources)
        super.onResume()
        activityFront = true
    }

    protected open fun initStatusBar() {
        ImmersionBar.with(this).let {
            it.transparentStatusBar()
            it.fitsSystemWindows(true)
            it.keyboardEnable(true)
            it.barColor(R.color.general_core_color_white)
            it.statusBarDarkFont(true, 0.15f)
            it.init()
        }
    }

    open fun setDarkMode(enable: Boolean = true) {
        // From API 23 the status bar text can be switched between light and dark; older versions
        // get a translucent dark tint instead, unless isShowStatusBarColor returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BarUtils.setStatusBarLightMode(this, enable)
        } else if (isShowStatusBarColor()) {
            BarUtils.setStatusBarColor(this, Color.parseColor("#1a000000"))
        }
    }

    open fun cancelAdapt(): Boolean {
        return false
    }

    open fun isAdaptLandScape(): Boolean {
        return false
    }

    protected open fun isShowStatusBarColor(): Boolean {
        return true
    }
}
