/*
 * Shows the user's messages in a paged list, keeps it scrolled to the last row until the user
 * scrolls up, and shows a banner that opens notification settings when the permission is off.
 * loadData feeds each PagedList from the view model into the adapter. Each list change calls back
 * into scrollToBottom, which also attaches the scroll listener that stops the auto-scroll.
 * pageState decides between the empty, error and content views, and the refresh layout observes it
 * too.
 */
package com.evleto.business.mine.ui.message

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.utils.NotificationUtils
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.evleto.component.core.base.paging.PagingState

class MessageFragment: AppMVVMFragment(){

    /**
     * Becomes true after the first upward scroll, and from then on list changes no longer jump to
     * the last row.
     */
    private var loadData = false
    /**
     * Returned by getLayoutId, and setLayoutId lets the base class replace it.
     */
    private var layoutId = R.layout.mine_fragment_message

    private val mViewModel by viewModels<MessageViewModel>()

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
        // Called with the adapter's item count after every list swap.
        mMessageListAdapter.setOnChangeListener {count ->
            scrollToBottom(count)
        }
        // Refresh and load-more are both off, so the rows come only from the view model's paged
        // list, and only over-scroll bounce and drag are turned on below.
        view?.findViewById<RefreshAndLoadMoreLayout2>(R.id.refresh_layout_mine_message)?.bindPagingData(
            mMessageListAdapter,
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
            enableLoadMore = false,
            enableRefresh = false,
            dividerItemDecoration = MessageDividerDecoration(32, activity)
        )
        view?.findViewById<RefreshAndLoadMoreLayout2>(R.id.refresh_layout_mine_message)!!.refreshLayout.apply {
            setEnableOverScrollBounce(true)  //是否启用越界回弹
            setEnableOverScrollDrag(true) //开启越界拖拽
        }
        // The banner opens the system notification settings and reports the click to the analytics
        // SDK.
        view?.findViewById<RelativeLayout>(R.id.rel_mine_message_notification_permission_not_open)!!
            .setOnClickListener {
                activity?.let { it1 -> NotificationUtils.gotoSettings(it1) }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

    }

    private fun scrollToBottom(count: Int){
        // count 0 maps to 1, so position - 1 is never negative: 0 items scrolls to 0, and 5 items
        // scrolls to index 4, the last row.
        val position = if(count == 0){
            1
        }else{
            count
        }
        // Skipped once the user has scrolled up, so new data does not pull them away from older
        // messages.
        if(!loadData){
            view?.findViewById<RefreshAndLoadMoreLayout2>(R.id.refresh_layout_mine_message)?.rv?.scrollToPosition(position - 1)
        }
        // Runs on every list change, and it is how an upward scroll gets to set loadData.
        view?.findViewById<RefreshAndLoadMoreLayout2>(R.id.refresh_layout_mine_message)?.rv?.addOnScrollListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        // Checked again on each resume, so coming back from the settings screen hides or shows the
        // banner.
        view?.findViewById<RelativeLayout>(R.id.rel_mine_message_notification_permission_not_open)?.visibility = getVisibilityByPermissionCheck()
    }

    override fun initPageStateObservable() {
        // Any PagingState not listed here leaves the current view as it is.
        mViewModel.pageState.observe(this){
            when (it) {
                PagingState.NO_DATA -> { //展示为空的布局
                    showEmptyData(R.drawable.mine_ic_message_empty,getString(R.string.mine_message_empty_tip))
                }
                PagingState.LOADED_INIT,
                PagingState.LOADED_MORE -> { //展示内容并关闭所有动画
                    showContent()
                }
                PagingState.NET_ERROR -> { //展示错误界面
                    showError()
                }
            }
        }
    }

    private val mMessageListAdapter = MessageListAdapter()

    override fun initViewObservable() {
        // The refresh layout gets the same pageState so its own loading UI follows the data.
        view?.findViewById<RefreshAndLoadMoreLayout2>(R.id.refresh_layout_mine_message)?.observePageState(this,mViewModel.pageState)
    }

    override fun loadData() {
        super.loadData()
        // Each new PagedList is diffed against the previous one through DIFF_CALLBACK.
        mViewModel.pagedList.observe(this){
            mMessageListAdapter.submitList(it)
        }
    }

    private fun getVisibilityByPermissionCheck(): Int{
        // VISIBLE when the notification permission check fails and GONE when it passes.
        val notificationPermissionNotCheck = activity?.let {
            !NotificationUtils.checkNotificationPermission(
                it
            )
        }
        return if(notificationPermissionNotCheck!!){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    val scrollListener = object :RecyclerView.OnScrollListener(){
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // A negative dy means the content moved toward earlier rows, which is an upward
            // scroll.
            if(dy < 0){
                loadData = true
            }
        }
    }

    override fun getTitle(): String {
        return MessageHelper.MESSAGE_TITLE
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

}
