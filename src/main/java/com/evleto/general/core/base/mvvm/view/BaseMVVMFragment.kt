package com.evleto.general.core.base.mvvm.view

import android.os.Bundle
import android.view.View
import com.evleto.general.core.base.BaseFragment

/**
 * MVVM 页面基类：onCreate 时 [initParam]，视图创建后 [initViewObservable]，页面第一次可见时 [loadData]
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
