/*
 * Shows a grid of star-baby entries that are paged in from StarBabyListViewModel. The grid has
 * three columns on a pad and two otherwise. The view model's pageState drives two things at once:
 * the refresh layout and this fragment's empty, content or error display. loadData starts feeding
 * each new paged list into the adapter. Tapping an entry that has a video records a click event
 * with the entry's id, then opens the full-screen player with that video and the adapter's whole
 * current list.
 */
package com.evleto.business.home.ui

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.evleto.business.home.R
import com.evleto.business.home.adapter.StarBabyListAdapter
import com.evleto.business.home.data.bean.StartBabyInfo
import com.evleto.business.home.viewmodel.StarBabyListViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFullScreenActivity
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.widget.GridItemDecoration
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.component.core.base.paging.PagingState

class StarBabyFragment : AppMVVMFragment() {
    override fun getLayoutId() = R.layout.home_fragment_star_baby
    private val mViewModel: StarBabyListViewModel by viewModels()
    /**
     * The adapter is created lazily, so it exists only once. The same instance is bound in
     * initView, clicked in the item listener, and fed in loadData.
     */
    private val babyAdapter : StarBabyListAdapter by lazy {
        StarBabyListAdapter()
    }

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initViewObservable() {
        // The refresh layout observes the same pageState as initPageStateObservable, so every
        // state change reaches both.
        requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.refresh_layout).observePageState(this,mViewModel.pageState)
    }

    override fun initPageStateObservable() {
        mViewModel.pageState.observe(this) {
            // This is a when statement, so any PagingState value not listed here leaves the
            // current display unchanged.
            when (it) {
                // 空数据
                PagingState.NO_DATA -> {
                    showEmptyData(R.drawable.home_ic_empty_no_data, "暂无数据")
                }
                // 内容 / 刷新
                PagingState.LOADED_INIT, PagingState.LOADED_MORE -> {
                    showContent()
                }
                // 错误
                PagingState.NET_ERROR -> {
                    showError()
                }
            }
        }
    }
    override fun initView() {
        // For example, a pad gets spanCount 3 and a phone gets spanCount 2.
        val spanCount = if(PadScreenAdaptUtil.isPad()) 3 else 2
        // Pull-to-refresh is turned off here. The grid spacing values are given in dp and
        // converted to pixels.
        requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.refresh_layout).bindPagingData(babyAdapter, GridLayoutManager(activity, spanCount),
            enableRefresh = false,
            dividerItemDecoration = GridItemDecoration(0,0, 10f.dp2px(),0,0,21f.dp2px(),19f.dp2px())
        )
        babyAdapter.setOnItemClickListener {
            val map : HashMap<String,String> = HashMap()
             // The entry's id is sent as a string under the key "baby".
             map["baby"] = it.id.toString()
            SensorsEventUtil.onClickEvent("app_resources_star_baby_btn_click",map)
            // An entry whose video is null still records the click event but opens nothing.
            it.video?.let { it1 -> startFullScreenActivity(VideoInfo(title = it.nickname, coverUrl = it.avatar, url = it1))}
        }

    }

    override fun loadData() {
        super.loadData()
        // The fragment is the lifecycle owner. Each list the view model emits replaces the
        // adapter's contents through submitList.
        mViewModel.pagedList.observe(this) { babyAdapter.submitList(it) }
    }

    /**
     * The tapped video travels as a one-element list. The second list is rebuilt from the
     * adapter's currentList, and it stays empty when currentList is null. Its entries keep a null
     * url for entries without a video.
     */
    private fun startFullScreenActivity(videoInfo : VideoInfo){
        val videoInfoList : MutableList<VideoInfo> = mutableListOf()
        videoInfoList.add(videoInfo)
        val list : MutableList<VideoInfo> = mutableListOf()
        babyAdapter.currentList?.forEach {
            list.add(VideoInfo(title = it.nickname, coverUrl = it.avatar, url = it.video))
        }
        navigateFullScreenActivity(ArrayList(videoInfoList), ArrayList(list))
    }

    override fun getTitle(): String {
        return "明星宝贝"
    }
}
