/*
 * Wraps a SmartRefreshLayout holding a RecyclerView inflated from one layout, and exposes both
 * through read-only properties. bindPagingData configures the list, margins, header, footer and
 * scroll behaviour in one call. observePageState then follows a LiveData of PagingState codes and
 * ends the refresh or load-more animations to match. bindPagingData is expected to run before
 * paging states arrive, since the header and footer are only attached there.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.evleto.component.core.R
import com.evleto.general.core.extensions.dp2px
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evleto.component.core.base.paging.PagingState

/**
 * 上下刷新布局，搭配PagedListAdapter使用
 */
class RefreshAndLoadMoreLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val smartRefreshLayout: SmartRefreshLayout
    private val recyclerView: RecyclerView

    val rv: RecyclerView
        get() = recyclerView

    val refreshLayout: SmartRefreshLayout
        get() = smartRefreshLayout

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.core_layout_refresh_and_load_more, this, true)
        smartRefreshLayout = findViewById(R.id.smart_refresh_load_more_core)
        recyclerView = findViewById(R.id.rv_refresh_load_more_core)
    }

    fun bindPagingData(
        adapter: PagedListAdapter<*, *>,
        layoutManager: RecyclerView.LayoutManager?,
        enableRefresh: Boolean = true,
        enableLoadMore: Boolean = true,
        dividerItemDecoration: RecyclerView.ItemDecoration? = null,
        pullDownToLoadMore: Boolean = false,
        rvMarginLeft: Int = 18f.dp2px(),
        rvMarginRight: Int = 18f.dp2px()
    ) {
        // The cast assumes the RecyclerView sits in a parent whose params support margins; top and
        // bottom margins are always reset to 0.
        val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(rvMarginLeft,0,rvMarginRight,0)
        recyclerView.layoutParams = params
        // A null layoutManager keeps whatever manager the RecyclerView already has.
        layoutManager?.let {
            recyclerView.layoutManager = it
        }
        recyclerView.adapter = adapter
        // Each call adds another decoration, so calling this twice with a divider draws it twice.
        dividerItemDecoration?.let { recyclerView.addItemDecoration(it) }
        // With pullDownToLoadMore true no header is attached even if refresh is enabled, though
        // refresh itself is still enabled below.
        if (!pullDownToLoadMore && enableRefresh) {
            smartRefreshLayout.setRefreshHeader(ClassicsHeader(context))
        }
        if (enableLoadMore) {
            smartRefreshLayout.setRefreshFooter(ClassicsFooter(context))
        }
        smartRefreshLayout.setEnableRefresh(enableRefresh)
        smartRefreshLayout.setEnableLoadMore(enableLoadMore)
        smartRefreshLayout.setEnableOverScrollDrag(false)
        smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)//是否在全部加载结束之后Footer跟随内容
        smartRefreshLayout.setEnableOverScrollBounce(false)//是否启用越界回弹

        // Auto load-more is off, so the footer's load only starts when the user pulls up past the
        // end of the list.
        smartRefreshLayout.setEnableAutoLoadMore(false)
    }

    /**
     * 根据分页状态码结束刷新或加载
     */
    fun observePageState(owner: LifecycleOwner, pageState: LiveData<Int>?) {
        // A null LiveData means nothing is observed; codes not matched below are ignored.
        pageState?.observe(owner) { state ->
            when (state) {
                PagingState.LOADING_INIT -> {
                    // Plays the header animation only, so the first load shows a refresh without
                    // starting a second load through the refresh callback.
                    smartRefreshLayout.autoRefreshAnimationOnly()
                }
                PagingState.LOADING_MORE -> {}
                PagingState.LOADED_MORE -> {
                    smartRefreshLayout.finishLoadMore()
                }
                // Puts the footer into its no-more-data state, and since footer-follow is on, the
                // footer stays after the last item.
                PagingState.NO_MORE -> {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
                PagingState.NO_DATA -> {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }
                // Both a successful first load and a network error end whichever animation is
                // running, so neither can stay spinning.
                PagingState.LOADED_INIT, PagingState.NET_ERROR -> {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }
            }
        }
    }

    fun setEnableRefresh(enableRefresh: Boolean) {
        smartRefreshLayout.setEnableRefresh(enableRefresh)
    }

    fun setEnableLoadMore(enableLoadMore: Boolean) {
        smartRefreshLayout.setEnableLoadMore(enableLoadMore)
    }
}
