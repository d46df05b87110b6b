/*
 * Base fragment that inflates its layout once and keeps that root view when its view is recreated.
 * It also makes the host activity's status bar transparent on attach, and lets subclasses tint the
 * bar or switch its text shade.
 */
package com.evleto.general.core.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseFragment : SupportFragment() {

    protected var mRootView: ViewGroup? = null
    protected var mActivity: Activity? = null

    protected abstract fun getLayoutId(): Int

    protected open fun setLayoutId(layoutId: Int) {}

    @SuppressLint("IdleHandler")
    fun idleHandler(block: () -> Unit) {
        // Returning false removes the handler after its first run, so the block runs once, the
        // next time this thread's message queue goes idle.
        Looper.myQueue().addIdleHandler {
            block()
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        // Zero is never a valid layout resource, so a subclass that forgets to supply one fails
        // here instead of inside inflation.
        if (layoutId == 0) {
            throw RuntimeException("you should set the layoutId first")
        }
        if (mRootView == null) {
            //Creating view
            mRootView = inflater.inflate(layoutId, container, false) as ViewGroup
        }
        // A reused root may still sit in its old container, and Android refuses to add a view that
        // already has a parent.
        mRootView?.let { rootView ->
            rootView.parent?.let { (it as ViewGroup).removeView(rootView) }
        }
        return mRootView
    }

    override fun onDestroyView() {
        // Detaching here lets the next onCreateView hand the cached root back without a parent
        // conflict.
        mRootView?.let { rootView ->
            rootView.parent?.let { (it as ViewGroup).removeView(rootView) }
        }
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as? Activity
        mActivity?.let {
            BarUtils.transparentStatusBar(it)
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    open fun setDarkMode(enable: Boolean = true) {
        activity?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BarUtils.setStatusBarLightMode(it, enable)
            } else {
                BarUtils.setStatusBarColor(it, Color.parseColor("#1a000000"))
            }
        }
    }
}
