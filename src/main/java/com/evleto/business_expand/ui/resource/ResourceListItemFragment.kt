/*
 * Shows one resource type as a paged grid, optionally filtered by a tag. newInstance stores the
 * type, tag and a server-tag flag as arguments, and initParam reads them before the view model is
 * first used, because the lazy factory captures mResourceType and mTagName at that moment.
 * initView builds the adapter, binds it with a grid decoration to the refresh layout, then
 * reloadData subscribes to the view model's paged list and pushes each list into the adapter. Item
 * clicks save a study record, then route by module to video, music or word playback. Page state
 * drives toasts and content display, and a bus event scrolls the list back to the top.
 */
package com.evleto.business_expand.ui.resource

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.evleto.business.expand.R
import com.evleto.business_expand.data.adapter.ResourceAdapter
import com.evleto.business_expand.ui.viewmodel.ResourceListFactory
import com.evleto.business_expand.ui.viewmodel.ResourceListViewModel
import com.evleto.business_expand.ui.word.PlayWordFragment
import com.evleto.business_expand.ui.word.start
import com.evleto.business_expand.util.NavUtil
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.widget.GridItemDecoration
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.DeviceUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evleto.component.core.base.paging.PagingState

class ResourceListItemFragment : AppMVVMFragment() {
    private var mAdapter: ResourceAdapter? = null
    /**
     * The factory runs only on first access and the result is cached, so initParam must fill these
     * fields first or the view model is built with empty strings.
     */
    private val mViewModel: ResourceListViewModel by viewModels { ResourceListFactory(mResourceType, mTagName) }
    private var layoutId = com.evleto.business.expand.R.layout.expand_fragment_resource_list_item
    private var mResourceType = ""
    private var mTagName = ""
    /**
     * Selects the first horizontal spacing in initView: 13dp when true, 23dp otherwise.
     */
    private var mHasTagFromServer = false

    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(id: Int) {
        layoutId = id
    }

    override fun getTitle(): String? = null

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun useCustomLayout(): Boolean = true

    override fun initParam() {
        super.initParam()
        // A missing arguments bundle or key gives an empty type.
        mResourceType = arguments?.getString("resource_type", "") ?: ""
        setTagNameSpecific()
        mHasTagFromServer = arguments?.getBoolean("has_tag_from_server", false) ?: false
    }

    private fun setTagNameSpecific() {
        // An absent tag falls back to 全部, so a missing tag and an explicit 全部 both reach the view
        // model as an empty string.
        mTagName = arguments?.getString("tag", "全部") ?: "全部"
        // "全部"表示不按标签筛选
        mTagName = if (mTagName == "全部") "" else mTagName
    }

    override fun initView() {
        showContent()
        mAdapter = ResourceAdapter(PadScreenAdaptUtil.getGridItemWidth(19, 18)).also { adapter ->
            adapter.setOnItemClickListener { module, id, courseName, courseId ->
                id?.let {
                    // A missing or non-numeric id is saved as 0 and a null module as an empty
                    // string; the record is saved even for modules that match no branch.
                    mViewModel.saveStudyRecord(module ?: "", it.toIntOrNull() ?: 0)
                    when (module) {
                        "ANIMATION" -> NavUtil.startVideoActivity(this, id, module)
                        "COURSE" -> NavUtil.startVideoActivity(this, id, module, true)
                        "RADIO_STATION" -> NavUtil.startMusicActivity(this, id)
                        "WORD_COLLECTION" -> {
                            // Word playback is started from the parent fragment and only when it
                            // is a BaseFragment; otherwise the click only saves the record.
                            val fragment = parentFragment
                            if (fragment is BaseFragment) {
                                PlayWordFragment().start(fragment, id, courseName ?: "", courseId ?: "")
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
        // Tablets get three columns, other devices two.
        val span: Int = if (DeviceUtils.isPad(activity)) {
            3
        } else {
            2
        }
        mAdapter?.let { adapter ->
            val viewById = requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_resource_list_state)
            val layoutManager = GridLayoutManager(activity, span)
            val horizontal = dp2px(19f)
            val vertical = dp2px(32f)
            // All spacings are converted from dp to pixels.
            val firstHorizontal = dp2px(if (mHasTagFromServer) 13f else 23f)
            val secondHorizontal = dp2px(28f)
            val gridItemDecoration =
                GridItemDecoration(
                    0,
                    0,
                    firstHorizontal,
                    secondHorizontal,
                    0,
                    vertical,
                    horizontal,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0
                )
            // Binding alone shows nothing; data arrives only after reloadData subscribes to the
            // paged list.
            viewById.bindPagingData(adapter, layoutManager, false, false, gridItemDecoration)
        }
        reloadData()
    }

    /**
     * Delegates to loadData, which subscribes the adapter to the view model's paged list.
     */
    fun reloadData() {
        loadData()
    }

    override fun initViewObservable() {
        // Page state is observed twice: here by the refresh layout, and in initPageStateObservable
        // by this fragment.
        requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_resource_list_state).observePageState(this@ResourceListItemFragment, mViewModel.pageState)
        // Any post to this key scrolls this list to the top, and the payload is ignored; if the
        // layout has no RecyclerView, nothing happens.
        LiveEventBus.get<Any>("resource_scroll_to_first_position").observe(this@ResourceListItemFragment) {
            requireView().findViewById<RefreshAndLoadMoreLayout2>(
                R.id.smart_refresh_resource_list_state
            ).rv?.scrollToPosition(0)
        }
    }

    override fun initPageStateObservable() {
        mViewModel.pageState.observe(this) { pageState ->
            when (pageState) {
                PagingState.NO_DATA -> showToast("暂无数据")
                PagingState.LOADED_INIT, PagingState.LOADED_MORE -> showContent()
                PagingState.NET_ERROR -> showToast("网络错误")
            }
        }
    }

    override fun loadData() {
        // Each emitted list replaces the adapter's contents; a list that arrives while mAdapter is
        // null is dropped.
        mViewModel.pagedList.observe(this) { list ->
            mAdapter?.submitList(list)
        }
    }

    /**
     * Visibility changes trigger no reload or refresh.
     */
    override fun onSupportVisible() {
    }

    override fun onSupportInvisible() {
    }

}

/**
 * Stores the three values under the keys initParam reads, replaces any existing arguments and
 * returns the same instance, e.g. ResourceListItemFragment().newInstance(type, "全部", false); it
 * must be called before the fragment is attached.
 */
fun ResourceListItemFragment.newInstance(
    resourceType: String,
    tagName: String,
    hasTagFromServer:
    Boolean
): ResourceListItemFragment {
    val bundle = Bundle()
    bundle.putString("resource_type", resourceType)
    bundle.putString("tag", tagName)
    bundle.putBoolean("has_tag_from_server", hasTagFromServer)
    this@newInstance.arguments = bundle
    return this@newInstance
}
