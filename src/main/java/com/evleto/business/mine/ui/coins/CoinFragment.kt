/*
 * Shows the user's coin balance and a paged list of coin records with pull-to-refresh and
 * load-more. A title button opens a description web page, and another button leads to the game.
 * initView binds the adapter to the refresh layout, and initViewObservable links that layout to
 * the view model's pageState and shows the balance. initPageStateObservable switches between the
 * empty, content and error views, and loadData starts the fetch and feeds each pagedList into the
 * adapter. Every hook calls requireView, so each must run after the fragment's view exists.
 */
package com.evleto.business.mine.ui.coins

import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.router.navigateBobbyGame
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.widget.DividerDecoration
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.leaf.library.StatusBarUtil
import com.evleto.component.core.base.paging.PagingState

class CoinFragment : AppMVVMFragment() {
    /**
     * Returned by getLayoutId and replaceable through setLayoutId, so callers can swap the layout
     * before it is inflated.
     */
    private var layoutId: Int = R.layout.mine_fragment_coin
    private val mViewModel: CoinViewModel by viewModels()

    private val mCoinAdapter = CoinListAdapter()
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun initView() {
        val smartRefreshLayout =
            requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_coins_state)
        // Attaches the adapter with a vertical linear layout manager and a divider decoration to
        // the refresh layout.
        smartRefreshLayout.bindPagingData(
            mCoinAdapter,
            LinearLayoutManager(context, RecyclerView.VERTICAL, false),
            false,
            true,
            DividerDecoration(
                0,
                1f,
            ),
        )
        val titleRightTv1 =
            requireView().findViewById<View>(R.id.title_bar_fragment_coin)
                .findViewById<TextView>(R.id.title_bar_right_tv_1)
        // The safe call means neither the click handler nor the status bar padding is applied when
        // the title bar has no right text view.
        titleRightTv1?.apply {
            text = "说明"
            setOnClickListener {
                // The web page opens only while the fragment still has a context; clicks after
                // detaching do nothing.
                this@CoinFragment.context?.run {
                    WebViewManager.startWebActivity(this, H5Constant.coinDescription, "喵币说明")
                }
            }
            activity?.let {
                StatusBarUtil.setPaddingTop(it, requireView().findViewById(R.id.title_bar_fragment_coin))
            }
        }

        val tvToUse = requireView().findViewById<TextView>(R.id.tv_coins_to_use)
        tvToUse.setOnClickListener {
            navigateBobbyGame()
        }
    }

    override fun initPageStateObservable() {
        // Any state other than these three leaves the current view unchanged.
        mViewModel.pageState.observe(this) { state ->
            when (state) {
                PagingState.NO_DATA -> {
                    showEmptyData(R.drawable.mine_ic_empty_no_coins, "没有喵币收益记录哦~")
                }

                PagingState.LOADED_INIT, PagingState.LOADED_MORE -> {
                    showContent()
                }

                PagingState.NET_ERROR -> {
                    showError()
                }
            }
        }
    }

    override fun initViewObservable() {
        val smartRefreshLayout =
            requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_coins_state)
        // The refresh layout watches the same pageState, so its refresh and load-more indicators
        // follow the same states as the page views.
        smartRefreshLayout.observePageState(this, mViewModel.pageState)

        // The balance text comes straight from the view model's string, with no formatting here.
        mViewModel.coins.observe(this) {
            val tvCount = requireView().findViewById<TextView>(R.id.tv_coins_count)
            tvCount?.text = it
        }
    }

    /**
     * fetchData starts the request first, and every list emitted afterwards replaces the adapter's
     * contents through submitList.
     */
    override fun loadData() {
        super.loadData()
        mViewModel.fetchData()
        mViewModel.pagedList.observe(this) {
            mCoinAdapter.submitList(it)
        }
    }

    override fun getTitle(): String {
        return "我的喵币"
    }

    override fun useCustomLayout(): Boolean {
        return true
    }
}
