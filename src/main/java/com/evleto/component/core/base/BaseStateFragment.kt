/*
 * Base fragment that wraps its content in a state layout and switches it among loading, error,
 * empty and content views. onCreateView builds or reuses the root view, runs the subclass title
 * bar setup, configures the state layout and creates a network change receiver. onViewCreated maps
 * the view model's status codes to the show methods, and lazy init starts loading and maps paging
 * states from a list view model to the same methods. The error button re-runs the load hooks and
 * retries failed paging requests.
 */
package com.evleto.component.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.NetworkUtils
import com.evleto.component.core.R
import com.evleto.component.core.base.paging.ListViewModel2
import com.evleto.general.core.base.mvvm.view.BaseMVVMFragment
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.base.mvvm.viewmodel.IStateViewModel
import com.evleto.general.core.base.receiver.NetworkConnectChangedReceiver
import com.evleto.general.core.widget.state.IStateViewLayout
import com.evleto.general.core.widget.state.StateViewLayout
import com.evleto.component.core.base.paging.PagingState

abstract class BaseStateFragment : BaseMVVMFragment(), IStateViewModel, IStateViewLayout,
    NetworkConnectChangedReceiver.NetworkChangeListener {

    /**
     * A new receiver replaces this reference on every onCreateView call; onDestroyView unregisters
     * it.
     */
    private var mNetworkReceiver: NetworkConnectChangedReceiver? = null
    /**
     * While this is null, every show method and isLoading do nothing through their safe calls.
     */
    private var stateViewLayout: StateViewLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // In the default mode the root is inflated once and kept across view recreation. A kept
        // root may still be attached to its old container, so it is detached first, since Android
        // rejects adding a view that already has a parent.
        if (!useCustomLayout()) {
            if (mRootView == null) {
                mRootView = inflater.inflate(
                    R.layout.core_layout_state_include_title_bar,
                    container, false
                ) as ViewGroup
            }
            val parent = mRootView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mRootView as View)
            }
        } else {
            // The return value of super is ignored; super is expected to set mRootView, which is
            // what gets returned below.
            super.onCreateView(inflater, container, savedInstanceState)
        }
        // These steps run on every view creation, so registration here is paired with the
        // unregister call in onDestroyView.
        initTitleBarViews()
        initStateLayout()
        registerNetworkChangedListener()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleBar()
        val vliewModel = getViewModel()
        val stateLiveData = vliewModel?.stateLiveData
        // The observer is bound to viewLifecycleOwner, so it is dropped with the view. The codes
        // match those registered in initStateLayout. For example, 1002 shows the error view using
        // the imageId and tipText held by the live data, and any other value, such as 1000, shows
        // content.
        stateLiveData?.observe(viewLifecycleOwner, { status ->
            when (status) {
                1001 -> {
                    showLoading()
                }
                1002 -> {
                    showError(stateLiveData.imageId, stateLiveData.tipText)
                }
                1003 -> {
                    showEmptyData(stateLiveData.imageId, stateLiveData.tipText)
                }
                else -> {
                    showContent()
                }
            }
        })
    }

    /**
     * 初始化View
     * 触发懒加载方法 {@link lazyLoadData}
     * 并监听分页状态
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initView()
        lazyLoadData()
        initPageStateObservable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterNetworkChangedListener()
    }

    /**
     * This is non-null only when getViewModel returns a ListViewModel2. Otherwise paging
     * observation and the paging retry on the error button are skipped.
     */
    open val listViewModel: ListViewModel2<*, *>?
        get() = getViewModel() as? ListViewModel2<*, *>

    /**
     * 监听分页状态,切换状态页
     */
    open fun initPageStateObservable() {
        val listViewModel = listViewModel
        // The owner is the fragment itself, not the view lifecycle. Loaded states switch to
        // content only when retry is non-null, and any state not handled here leaves the current
        // view unchanged.
        listViewModel?.pageState?.observe(this,
            Observer { pageState ->
                if (pageState == PagingState.NO_DATA) {
                    showEmptyData()
                } else if (pageState == PagingState.LOADED_INIT
                    || pageState == PagingState.LOADED_MORE
                ) {
                    if (listViewModel.retry != null) {
                        showContent()
                    }
                } else if (pageState == PagingState.NET_ERROR) {
                    showError()
                }
            })
    }

    /**
     * 初始化状态布局
     */
    open fun initStateLayout(stateLayout: StateViewLayout? = null) {
        // The view found by id takes precedence; the stateLayout argument is used only when the
        // root has no svl_base_state.
        stateViewLayout = mRootView?.findViewById(R.id.svl_base_state)
        stateViewLayout = stateViewLayout ?: stateLayout
        stateViewLayout?.run {
            // These codes are the same ones the status observer in onViewCreated dispatches on.
            setViewForState(R.layout.core_layout_empty, 1003)
            setViewForState(R.layout.core_layout_error, 1002)
            setViewForState(R.layout.core_layout_loading, 1001)
            // On retry, errorBtnClick, lazyLoadData, loadData (which shows loading when a view
            // model exists) and the paging retry run in this order.
            errorButtonListener = View.OnClickListener {
                errorBtnClick()
                lazyLoadData()
                loadData()
                listViewModel?.retryAllFailed()
            }
            // In custom layout mode, no content view is registered under 1000 here.
            if (!useCustomLayout()) {
                setViewForState(getLayoutId(), 1000)
            }
        }
    }

    abstract fun getViewModel(): BaseViewModel<*>?

    /**
     * init titleView By TitleBar
     */
    abstract fun initTitleBarViews()

    /**
     * init titleBar Clicks By TitleBar
     */
    abstract fun initTitleBar()

    /**
     * 重新加载数据，需要在相应Fragment中重写实现
     */
    override fun errorBtnClick() {

    }

    /*******************************************状态布局实现 */
    /**
     * 显示加载中并加载数据
     */
    override fun loadData() {
        if (getViewModel() != null) showLoading() // a page without a view model has nothing that would end it
        super.loadData()
    }

    /**
     * 显示不同状态布局页面
     *
     * @param iconImage 图标资源id
     * @param textTip   文字内容
     */
    override fun showEmptyData(iconImage: Int, textTip: String) {
        stateViewLayout?.showEmptyData(iconImage, textTip)
    }

    override fun showError(iconImage: Int, textTip: String) {
        stateViewLayout?.showError(iconImage, textTip)
    }

    /**
     * This is false when no state layout was found.
     */
    override val isLoading: Boolean
        get() = stateViewLayout?.isLoading ?: false

    override fun showLoading() {
        stateViewLayout?.showLoading()
    }

    override fun showContent() {
        stateViewLayout?.showContent()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        // Connectivity is checked once, after the enter animation, so an offline page opens on the
        // error view.
        super.onEnterAnimationEnd(savedInstanceState)
        //无网络时显示错误页
        if (!NetworkUtils.isConnected()) {
            showError()
        }
    }

    /**
     * This default does nothing; subclasses override it to react to connectivity changes.
     */
    override fun onNetworkChange(isNetConnect: Boolean) {
    }

    private fun registerNetworkChangedListener() {
        mNetworkReceiver = NetworkConnectChangedReceiver(context)
        mNetworkReceiver?.setNetworkChangeListener(this)
    }

    private fun unregisterNetworkChangedListener() {
        if (mNetworkReceiver != null) {
            mNetworkReceiver?.unregisterNetworkReceiver(context)
        }
    }

    override fun lazyLoadData() {

    }

    /**
     * @return true 时由 super.onCreateView() 创建根布局
     */
    open fun useCustomLayout(): Boolean {
        return false
    }
}
