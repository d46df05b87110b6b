/*
 * Ties the base fragment's lifecycle to four optional hooks that subclasses override. It also
 * decides how the back key closes the page, based on the parent fragment manager's back stack.
 */
package com.evleto.general.core.base.mvvm.view

import android.os.Bundle
import android.view.View
import com.evleto.general.core.base.BaseFragment

/**
 * MVVM 页面基类：onCreate 时 [initParam]，视图创建后 [initViewObservable]，页面第一次可见时 [loadData]；
 * 返回键和页面上的返回按钮 ([onBackPressedSupport]) 关闭本页
 */
abstract class BaseMVVMFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParam()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewObservable()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadData()
    }

    /**
     * 返回：关闭本页。本页是压栈打开的就出栈，是 Activity 的根页面就关闭 Activity，否则 (如 Tab 子页面) 交给上层处理
     */
    override fun onBackPressedSupport(): Boolean {
        // A detached fragment has no parentFragmentManager to read, so it declines and lets the
        // caller handle back.
        if (!isAdded) return false
        val fm = parentFragmentManager
        // The page counts as pushed only if an entry on the parent manager's back stack has this
        // class's full name as its name.
        val started = (0 until fm.backStackEntryCount).any { fm.getBackStackEntryAt(it).name == javaClass.name }
        return when {
            // A top-level page pops only when the stack holds more than one entry. A pushed
            // top-level page with a count of 1 falls through to the next branch and finishes the
            // activity instead.
            started && (parentFragment != null || fm.backStackEntryCount > 1) -> {
                pop()
                true
            }
            parentFragment == null -> {
                activity?.finish()
                true
            }
            else -> false
        }
    }

    /**
     * 关闭所在的 Activity
     */
    fun finishActivity() {
        activity?.finish()
    }

    /**
     * 读取页面参数
     */
    open fun initParam() {
    }

    open fun initView() {
    }

    /**
     * 注册数据观察
     */
    open fun initViewObservable() {
    }

    /**
     * 加载页面数据
     */
    open fun loadData() {
    }
}
