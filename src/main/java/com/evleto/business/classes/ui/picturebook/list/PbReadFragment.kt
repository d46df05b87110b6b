/*
 * Shows picture-book categories as tabs over a ViewPager2, with a horizontal "recent study" strip
 * above them. loadData asks the view model for tags. The tag observer then rebuilds one tab view
 * and one PbReadListFragment per tag, and finally clicks the first tab. The recent-list observer
 * toggles the recent group, feeds the adapter and clears isFirstLoadData, so each later
 * onSupportVisible refetches recent books after a 300 ms delay. mSelectPos links tab selection to
 * onResume, which refreshes the selected list page on return from a detail screen; opening a book
 * navigates only when checkNeedLogin returns false.
 */
package com.evleto.business.classes.ui.picturebook.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.get
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.business.classes.data.bean.PbTagDataBean
import com.evleto.business.classes.ui.adapter.PbRecentAdapter
import com.evleto.business.classes.ui.picturebook.PbItemClickHelper
import com.evleto.business.classes.ui.picturebook.PbViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.shadow.setShadow
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.widget.FixDragLayout
import com.evleto.component.core.widget.HorizontalDecoration
import com.evleto.component.core.widget.TabItem
import com.evleto.component.core.widget.TopTabItem
import com.evleto.component.core.widget.adapter.CorePagerAdapter
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUiDelay
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class PbReadFragment : AppMVVMFragment() {
    /**
     * Mutable so setLayoutId can swap the layout before getLayoutId is read; defaults to the
     * read-picture-book layout.
     */
    private var layoutId = R.layout.classes_fragment_read_pb
    override fun getLayoutId() = layoutId
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    internal val mViewModel: PbViewModel by viewModels()
    override fun getViewModel() = mViewModel
    /**
     * Local copy of the latest tag rows, cleared and refilled on each emission; its indices line
     * up with tabItems and fragments.
     */
    private val mTags = mutableListOf<PbTagDataBean>()
    private var pbPagerAdapter: CorePagerAdapter? = null
    private val tabItems = arrayListOf<TopTabItem>()
    private val fragments = arrayListOf<BaseFragment>()
    /**
     * Index into fragments. selectTag sets it, onEnterAnimationEnd resets it to 0, and onResume
     * reads it to choose the page to refresh.
     */
    private var mSelectPos = 0

    //上次学习区域
    private val pbRecentAdapter: PbRecentAdapter by lazy {
        PbRecentAdapter()
    }
    private var recentDataList: MutableList<PbListDataBean>? = null
    /**
     * True while the recent group is shown, so the expand-and-scroll step runs only when the list
     * goes from empty to non-empty.
     */
    private var hasRecentData = false

    override fun initTitleBar() {
        activity?.let {
            // Tries QMUI for the status bar height and falls back to ImmersionBar if that throws;
            // the height becomes top padding so the title sits below the status bar.
            val statusbarHeight = try {
                QMUIStatusBarHelper.getStatusbarHeight(it)
            } catch (e: Exception) {
                ImmersionBar.getStatusBarHeight(it)
            }
            requireView().findViewById<RelativeLayout>(R.id.rel_read_pb_title).setPadding(0, statusbarHeight, 0, 0)
        }
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        return null
    }

    override fun initView() {
        requireView().findViewById<FixDragLayout>(R.id.drag_layout).setViewPager2(requireView().findViewById<ViewPager2>(R.id.viewpager2_read_pb))
        requireView().findViewById<QMUIFrameLayout>(R.id.fl_shadow).setShadow(18)

        requireView().findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("resource_type", "CARTOON")
            navigateFragment("/mine/collection/list", bundle = bundle)
        }

        //上次学习
        pbRecentAdapter.setOnItemClick { id, _, _ ->
            PbStarUtil.getInstance().clear()
            // A null id is recorded as 0.
            mViewModel.saveStudyRecord("CARTOON", id ?: 0)
            startPbDetailActivity(id.toString())
        }
        requireView().findViewById<RecyclerView?>(R.id.rv_keep_play)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(HorizontalDecoration(dp2px(20f), dp2px(20f)))
            adapter = pbRecentAdapter
        }
        // Opens the first recent entry; nothing happens when the list is null or empty, and a
        // non-numeric id is recorded as 0.
        requireView().findViewById<QMUILinearLayout?>(R.id.ll_keep_play)?.setNoFastClick {
            recentDataList?.let {
                if (it.size > 0) {
                    mViewModel.saveStudyRecord("CARTOON", it[0].id.toIntOrNull() ?: 0)
                    startPbDetailActivity(it[0].id)
                }
            }
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mSelectPos = 0
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // isFirstLoadData stays true until the first recent-list emission, so the initial
        // visibility skips this delayed refetch.
        if (!isFirstLoadData) {
            runOnUiDelay(300) {
                mViewModel.getRecentPbList_2()
            }
        }
    }

    /**
     * Declared below its first use, but property initializers run at construction, so it is
     * already true before any callback.
     */
    private var isFirstLoadData = true
    override fun initViewObservable() {
        // Only the recent-list observer calls showContent, so the loading state stays until recent
        // data arrives, even after tags load.
        showLoading()
        mViewModel.mTags.observe(this) {
            // Null rows become an empty list, which makes initTab show the empty state.
            val list = it.rows ?: arrayListOf()
            mTags.clear()
            mTags.addAll(list)
            initTab()
        }
        //获取上次学习
        mViewModel.recentPbList.observe(this) {
            recentDataList = it?.toMutableList()
            // Example: one emission with 2 items, then 3 items, updates only the adapter. An
            // emission with 0 items hides the group and resets the flag, so the next non-empty
            // emission expands the app bar again.
            if ((recentDataList?.size ?: 0) > 0) {
                if (!hasRecentData) {
                    //group visiable
                    requireView().findViewById<Group?>(R.id.group_recent)?.visibility = View.VISIBLE
                    requireView().findViewById<AppBarLayout?>(R.id.appbar_layout)?.setExpanded(true)
                    //让列表跳到第一页
                    LiveEventBus.get<Boolean>("resource_scroll_to_first_position").post(true)
                    hasRecentData = true
                }
            } else {
                //group gone
                requireView().findViewById<Group>(R.id.group_recent).visibility = View.GONE
                hasRecentData = false
            }
            // A null list leaves the adapter's previous data in place; an empty list is passed on.
            recentDataList?.let { dataList ->
                pbRecentAdapter.setData(dataList)
            }
            isFirstLoadData = false
            showContent()
        }
    }

    private fun initTab() {
        // With no tags, only the empty state is shown; pager and tab views from an earlier build
        // are left as they were.
        if (mTags.size == 0) {
            showEmptyData(R.drawable.classes_course_ic_empty, "暂无绘本哦~")
        } else {
            // When context is null, tab views and fragments are not rebuilt, yet the adapter below
            // still wraps the existing fragments list.
            context?.let {
                tabItems.clear()
                requireView().findViewById<DslTabLayout?>(R.id.tab_read_pb)?.removeAllViews()
                fragments.clear()
                mTags.forEach { tabBean ->
                    tabItems.add(TopTabItem(it, tabBean.name ?: ""))
                    fragments.add(PbReadListFragment().newInstance(tabBean.name ?: "", tabBean.introduction ?: ""))
                }
                tabItems.forEach { item ->
                    requireView().findViewById<DslTabLayout?>(R.id.tab_read_pb)?.addView(item)
                }
            }
            pbPagerAdapter = CorePagerAdapter(this, fragments)
            if (fragments.size != 0) {
                // Keeps every category page alive; skipped at 0 because ViewPager2 rejects a limit
                // of 0.
                requireView().findViewById<ViewPager2>(R.id.viewpager2_read_pb).offscreenPageLimit = fragments.size
            }
            requireView().findViewById<ViewPager2>(R.id.viewpager2_read_pb).adapter = pbPagerAdapter
            requireView().findViewById<DslTabLayout?>(R.id.tab_read_pb)?.configTabLayoutConfig {
                // On a real selection change, clears isSelected on the previous TabItem and sets
                // it on the first newly selected one.
                onSelectViewChange = { oldSelectView, selectViewList, diffChange, fromUser ->
                    if (!diffChange) {
                        val first = if (selectViewList.isEmpty()) null else selectViewList.first()
                        (oldSelectView as? TabItem)?.isSelected = false
                        (first as? TabItem)?.isSelected = true
                    }
                }
                // Passes the first selected index to selectTag, which records mSelectPos and moves
                // the pager to it.
                onSelectIndexChange = { oldSelectIndex, selectIndexList, diffChange, fromUser ->
                    if (!diffChange && selectIndexList.isNotEmpty()) {
                        val selectPos = selectIndexList.first()
                        selectTag(selectPos)
                    }
                }
            }
            //View 的绑定
            requireView().findViewById<DslTabLayout?>(R.id.tab_read_pb)?.setupViewPager(
                    ViewPager2Delegate(
                            requireView().findViewById<ViewPager2>(R.id.viewpager2_read_pb),
                            requireView().findViewById<DslTabLayout?>(R.id.tab_read_pb)
                    )
            )
            if (fragments.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.tab_course_content).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.tab_course_content).visibility = View.VISIBLE
            }
            // Clicking tab 0 selects the first category through the listener above; any exception
            // is printed and ignored.
            try {
                if (fragments.size > 0) {
                    requireView().findViewById<DslTabLayout>(R.id.tab_read_pb).get(0).performClick()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startPbDetailActivity(id: String) {
        val bundle = Bundle()
        bundle.putString("pb_id", id)
        bundle.putString("pb_from", "pb_read_list")
        // When checkNeedLogin returns true, no navigation happens; otherwise the bundle is passed
        // under the "bundle_name" key.
        if (!checkNeedLogin()) {
            ARouter.getInstance().build("/class/PbPageNormalActivity").withBundle("bundle_name", bundle).navigation(activity)
        }
    }

    internal fun selectTag(pos: Int) {
        mSelectPos = pos
        requireView().findViewById<ViewPager2?>(R.id.viewpager2_read_pb)?.currentItem = pos
    }

    override fun loadData() {
        mViewModel.getPbTags()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so later resumes do not refresh again until
        // another return from a detail screen.
        if (PbItemClickHelper.getInstance().isBackFromPbDetail()) {
            PbItemClickHelper.getInstance().clearItemClickFlag()
            try {
                (fragments[mSelectPos] as PbReadListFragment).refreshData()
            } catch (e: Exception) {
            }
        }
    }
}
