/*
 * Shows a paged list of the user's collected items of one resource type, read from the
 * "resource_type" argument, and opens the matching player or detail screen when an item is tapped.
 * That type sets the title, the adapter's row style and the view model, which
 * CollectionListModeFactory builds with it. The refresh layout is bound to the adapter and to the
 * view model's page state, and loadData starts feeding pagedList into the adapter. On each later
 * visibility, after 500 ms and only if still resumed, the list is cleared and refilled from
 * refreshPagedList.
 */
package com.evleto.business.mine.ui.collections

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.widget.DividerDecoration
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.component.core.base.paging.PagingState

@Suppress("UNCHECKED_CAST")
class CollectionListFragment : AppMVVMFragment() {

    /**
     * setLayoutId can replace this value, and getLayoutId returns whatever was stored last.
     */
    private var layoutId: Int = R.layout.mine_fragment_collection_list

    /**
     * The delegate is lazy, so the factory reads type only on first access to mViewModel. If that
     * happens before initParam, the view model is built with "". The instance then stays tied to
     * that first type.
     */
    private val mViewModel by viewModels<CollectionListViewModel> {
        CollectionListModeFactory(
            type
        )
    }

    /**
     * Stays "" when the argument is missing, which gives the generic title and adapter style 0.
     */
    private var type: String = ""

    /**
     * Stays true until loadData runs, so onSupportVisible skips its refresh before the first load.
     */
    private var isFirstLoad = true

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun initParam() {
        super.initParam()
        type = arguments?.getString("resource_type") ?: ""
    }

    override fun getTitle(): String {
        // Each known type has its own title, and any other value, including "", falls back to the
        // generic one.
        return when (type) {
            "RADIO_STATION" -> "我收藏的儿歌"
            "WORD_COLLECTION" -> "我收藏的单词"
            "ANIMATION" -> "我收藏的动画"
            "COURSE_AUDIO" -> "我收藏的课程音频"
            "CARTOON" -> "我收藏的绘本"
            "RADIO_SET" -> "我收藏的电台"
            "COURSE" -> "我收藏的课程"
            else -> {
                "我的收藏"
            }
        }
    }

    /**
     * Picks the row style: COURSE_AUDIO and CARTOON map to 2, RADIO_SET to 1, and all others to 0.
     * Because it is lazy, type is read at first use in initView, after initParam.
     */
    private val mCollectionListAdapter: CollectionListAdapter by lazy {
        // 根据收藏类型选择列表样式
        val adapterType = when (type) {
            "COURSE_AUDIO",
            "CARTOON" -> 2

            "RADIO_SET" -> 1
            else -> 0

        }
        CollectionListAdapter(adapterType,type)
    }

    override fun initView() {

        // Routing uses the tapped item's own type, while the study record and video launches use
        // the fragment's type.
        mCollectionListAdapter.setOnItemClickListener { item ->
            if (item.type != "RADIO_SET") {
                // Every type except RADIO_SET records study, and a null or non-numeric resourceId
                // such as "abc" is sent as 0.
                mViewModel.saveStudyRecord(this@CollectionListFragment.type, item.resourceId?.toIntOrNull() ?: 0)
            }
            when (item.type) {
                "RADIO_STATION" -> {
                    startMusicPlayerActivity(item.id,"RADIO_STATION")
                }
                "WORD_COLLECTION" -> navigateFragment("/expand/PlayWordFragment",true,bundleOf("slide_id" to item.id))
                "ANIMATION" -> {
                    startVideoActivity(item.resourceId,item.id, type)
                }
                "COURSE_AUDIO" -> startMusicPlayerActivity(item.id,"COURSE_AUDIO")
                "CARTOON" -> {
                    // Resets the shared PbStarUtil instance before the picture book detail screen
                    // opens.
                    PbStarUtil.getInstance().clear()
                    startPbDetailActivity(item.id)
                }
                "RADIO_SET" -> startMusicPlayerActivity(item.id,"RADIO_SET")
                "COURSE" -> {
                    startVideoActivity(item.resourceId,item.id, type)
                }
                else -> {}
            }
        }
        // The callback receives the slide id that is passed on as "slide_id".
        mCollectionListAdapter.setOnVideoClickListener{
            //查看视频
            navigateFragment("/expand/RadioVideoFragment", bundle = bundleOf("slide_id" to it))
        }

        // view!! needs the view to exist already. If the id isn't found in the layout, the ?.
        // skips binding altogether.
        view!!.findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_collection_state)?.bindPagingData(
            mCollectionListAdapter,
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
            false,
            true,
            DividerDecoration(0, 1f),
            false,
            0,
            0
        )
    }

    override fun initPageStateObservable() {
        // States not listed here leave the current page display unchanged.
        mViewModel.pageState.observe(this){
            when (it){
                PagingState.NO_DATA->showEmptyData(
                    R.drawable.mine_ic_collection_empty,
                    getString(R.string.mine_collection_empty_tip)
                )
                PagingState.LOADED_INIT, PagingState.LOADED_MORE -> showContent()
                PagingState.NET_ERROR -> showError()
            }
        }
    }

    override fun initViewObservable() {
        // The refresh layout also follows the same page state so it can react to loading results.
        view!!.findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_collection_state)?.observePageState(this,mViewModel.pageState)
    }


    override fun loadData() {
        super.loadData()
        // Clearing the flag here lets later visibility events trigger a refresh.
        isFirstLoad = false
        // The observer is bound to the fragment's lifecycle, so each new list is submitted only
        // while it is active.
        mViewModel.pagedList.observe(this) {
            mCollectionListAdapter.submitList(it)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if(!isFirstLoad){
            runOnUiDelay(500){
                if (isResumed){
                    // Submitting null empties the list so that stale rows aren't shown while the
                    // refreshed data loads.
                    mCollectionListAdapter.submitList(null)
                    //非首次可见 刷新数据
                    mViewModel.refreshPagedList.observe(this@CollectionListFragment){
                        mCollectionListAdapter.submitList(it)
                    }
                }
            }
        }
    }

    /**
     * The video player reads its parameters from a Bundle nested under "bundle_name".
     */
    private fun startVideoActivity(resourceId:String,slideId:String,type: String){
        val videoBundle = Bundle().apply {
            putString("resource_id",resourceId)
            putString("slide_id",slideId)
            putString("resource_type", type)
            putString("video_resource_from_extra","collection_list")
        }
        val bundle = Bundle().apply {
            putBundle("bundle_name",videoBundle)
        }

        //跳转视频播放页面
        ARouter.getInstance().build("/expand/VideoPlayerActivity").with(bundle).navigation()
    }
    /**
     * startType tells the music player which kind of item slideId refers to.
     */
    private fun startMusicPlayerActivity(slideId:String,startType:String) {
        val bundle = Bundle().apply {
            putString("slide_id",slideId)
            putString("fragment_start_type",startType)
        }
        ARouter.getInstance().build("/expand/MusicPlayerActivity").withBundle("bundle_name",bundle)
            .withTransition(R.anim.push_enter,0)
            .navigation(activity)
    }

    private fun startPbDetailActivity(pbId:String) {
        val bundle = Bundle().apply {
            putString("pb_id",pbId)
            // Marks the collection list as the source of this detail launch.
            putString("pb_from","my_collection")
        }

        ARouter.getInstance().build("/class/PbPageNormalActivity").withBundle("bundle_name",bundle).navigation(activity)
    }

}
