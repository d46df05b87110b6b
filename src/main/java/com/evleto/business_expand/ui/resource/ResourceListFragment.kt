/*
 * Shows the study resources of one type as a set of tag pages and a horizontal row of recently
 * played items. `initParam` reads the type, and `initView` sets the labels, title, icon and click
 * handlers for that type. The `mTags` observer rebuilds the tabs and pages, and the
 * `recentResource` observer fills `dataList` and `recentAdapter`. The "continue" row and each
 * recent item save a study record before they open the matching player. `resourceType` must be set
 * before `mViewModel` is first accessed, because the factory captures it at that moment.
 */
package com.evleto.business_expand.ui.resource

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.view.get
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.evleto.business.expand.R
import com.evleto.business_expand.data.adapter.RecentPlayAdapter
import com.evleto.business_expand.data.bean.ResourceCategoryTab
import com.evleto.business_expand.data.bean.StudyResource
import com.evleto.business_expand.ui.viewmodel.ResourceListFactory
import com.evleto.business_expand.ui.viewmodel.ResourceListViewModel
import com.evleto.business_expand.ui.word.PlayWordFragment
import com.evleto.business_expand.ui.word.start
import com.evleto.business_expand.util.NavUtil
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.shadow.setShadow
import com.evleto.component.core.widget.FixDragLayout
import com.evleto.component.core.widget.HorizontalDecoration
import com.evleto.component.core.widget.TopTabItem
import com.evleto.component.core.widget.adapter.CorePagerAdapter
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUiDelay
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout

class ResourceListFragment : AppMVVMFragment() {

    /**
     * Replaces the layout returned by `getLayoutId`, so it must be called before the view is
     * inflated.
     */
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    private var layoutId: Int = R.layout.expand_fragment_resource_list

    override fun getLayoutId(): Int = this.layoutId

    /**
     * Filled from the "resource_type" argument, or empty if that argument is absent. A value that
     * matches no branch in `initView` leaves the labels at their layout defaults and sets no play
     * handlers.
     */
    @JvmField
    var resourceType: String = ""

    private var resourceId: String = ""

    private var mTags = mutableListOf<ResourceCategoryTab>()

    private val fragments = ArrayList<BaseFragment>()

    private var pbPagerAdapter: CorePagerAdapter? = null

    private val tabItems = ArrayList<TopTabItem>()

    /**
     * Tracks the last state of the recent group, so the expand and scroll event fire only when the
     * list goes from empty to non-empty.
     */
    private var hasRecentData = false

    /**
     * Holds the latest recent list. It is null until the first emission, and the "continue"
     * handlers read only its first element.
     */
    private var dataList: List<StudyResource>? = null

    private val recentAdapter: RecentPlayAdapter by lazy(ResourceListFragmentRecentAdapterInitializer)

    /**
     * Becomes false after the first `recentResource` emission. From then on, `onSupportVisible`
     * schedules a refresh.
     */
    private var isFirstLoadData = true

    /**
     * Set by `selectTag` and reset to 0 when the enter animation ends.
     */
    private var mSelectPos: Int = 0

    override fun initParam() {
        resourceType = arguments?.getString("resource_type") ?: ""
        resourceId = arguments?.getString("resource_id") ?: ""
    }

    /**
     * The factory reads `resourceType` when this lazy value is first resolved, with an empty
     * second argument. Any access before `initParam` would build the view model for an empty type.
     */
    internal val mViewModel: ResourceListViewModel by createViewModelLazy(
        ResourceListViewModel::class,
        ResourceListFragmentViewModelStoreProducer(
            ResourceListFragmentOwnerProducer(this)),
        { ResourceListFactory(resourceType, "") })

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun getTitle(): String? = null

    override fun useCustomLayout() = true

    override fun initView() {
        with(requireView()) {
            findViewById<QMUIFrameLayout>(R.id.fl_shadow).setShadow(18)
            // Each branch sets the texts, the title and the icon, and wires the same two actions:
            // a tap on a recent item and a tap on the "continue" row.
            when (resourceType) {
                "WORD_COLLECTION" -> {
                    findViewById<TextView>(R.id.tv_play_text).text = "最近学习"
                    findViewById<TextView>(R.id.tv_play_continue).text = "继续学习"
                    setTitle(getString(R.string.expand_title_word))
                    findViewById<ImageView>(R.id.iv_type)
                        .setImageResource(R.drawable.expand_ic_title_word)
                    // Opens `PlayWordFragment` with the item's id. A null name or cover is passed
                    // as an empty string.
                    recentAdapter.setOnItemClick { id: Int, name: String?, cover: String? ->
                        mViewModel.saveStudyRecord(resourceType, id)
                        PlayWordFragment().start(this@ResourceListFragment, id.toString(),
                            name ?: "",
                            cover ?: "")
                    }
                    // Plays `dataList[0]`. A null or empty list makes the tap do nothing, and the
                    // study record is saved before navigation.
                    findViewById<QMUILinearLayout>(R.id.ll_keep_play).setNoFastClick {
                        dataList?.let {
                            if (it.size > 0) {
                                mViewModel.saveStudyRecord(resourceType, it[0].id)
                                PlayWordFragment().start(this@ResourceListFragment, it[0].id.toString(), it[0].name, it[0].cover)
                            }
                        }
                    }
                }
                "COURSE" -> {
                    findViewById<TextView>(R.id.tv_play_text).text = "最近播放"
                    findViewById<TextView>(R.id.tv_play_continue).text = "继续播放"
                    setTitle(getString(R.string.expand_title_course))
                    findViewById<ImageView>(R.id.iv_type)
                        .setImageResource(R.drawable.expand_ic_title_course)
                    // The only difference from the ANIMATION branch is the trailing `true` passed
                    // to `startVideoActivity`.
                    recentAdapter.setOnItemClick { id: Int, _: String?, _: String? ->
                        mViewModel.saveStudyRecord(resourceType, id)
                        NavUtil.startVideoActivity(this@ResourceListFragment, id.toString(),
                            resourceType, true)
                    }
                    findViewById<QMUILinearLayout>(R.id.ll_keep_play).setNoFastClick {
                        dataList?.let {
                            if (it.size > 0) {
                                mViewModel.saveStudyRecord(resourceType, it[0].id)
                                NavUtil.startVideoActivity(this@ResourceListFragment,
                                    it[0].id.toString(), resourceType, true)
                            }
                        }
                    }
                }
                "ANIMATION" -> {
                    findViewById<TextView>(R.id.tv_play_text).text = "最近播放"
                    findViewById<TextView>(R.id.tv_play_continue).text = "继续播放"
                    setTitle(getString(R.string.expand_title_carton))
                    findViewById<ImageView>(R.id.iv_type)
                        .setImageResource(R.drawable.expand_ic_title_movie)
                    recentAdapter.setOnItemClick { id: Int, _: String?, _: String? ->
                        mViewModel.saveStudyRecord(resourceType, id)
                        NavUtil.startVideoActivity(this@ResourceListFragment, id.toString(),
                            resourceType)
                    }
                    findViewById<QMUILinearLayout>(R.id.ll_keep_play).setNoFastClick {
                        dataList?.let {
                            if (it.size > 0) {
                                mViewModel.saveStudyRecord(resourceType, it[0].id)
                                NavUtil.startVideoActivity(this@ResourceListFragment,
                                    it[0].id.toString(), resourceType)
                            }
                        }
                    }
                }
                "RADIO_STATION" -> {
                    findViewById<TextView>(R.id.tv_play_text).text = "最近播放"
                    findViewById<TextView>(R.id.tv_play_continue).text = "继续播放"
                    setTitle(getString(R.string.expand_title_radio))
                    findViewById<ImageView>(R.id.iv_type)
                        .setImageResource(R.drawable.expand_ic_title_music)
                    // Radio items open the music activity with just the id. Type, name and cover
                    // are not passed.
                    recentAdapter.setOnItemClick { id: Int, _: String?, _: String? ->
                        mViewModel.saveStudyRecord(resourceType, id)
                        NavUtil.startMusicActivity(this@ResourceListFragment, id.toString())
                    }
                    findViewById<QMUILinearLayout>(R.id.ll_keep_play).setNoFastClick {
                        dataList?.let {
                            if (it.size > 0) {
                                mViewModel.saveStudyRecord(resourceType, it[0].id)
                                NavUtil.startMusicActivity(this@ResourceListFragment,
                                    it[0].id.toString())
                            }
                        }
                    }
                }
            }

            // Opens the collection list and passes the current resource type in the bundle.
            findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
                val bundle = Bundle().apply { putString("resource_type", resourceType) }
                navigateFragment("/mine/collection/list", bundle = bundle)
            }

            // Hands the pager to the drag layout. The safe call skips this if the layout has no
            // such view.
            findViewById<FixDragLayout>(R.id.drag_layout)?.apply {
                setViewPager2(this@with.findViewById(R.id.viewpager2_resource_list))
            }

            findViewById<RecyclerView>(R.id.rv_keep_play)?.apply {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

                // Applies the same 20dp value to both decoration parameters.
                addItemDecoration(HorizontalDecoration(20f.dp2px(), 20f.dp2px()))

                adapter = recentAdapter
            }

        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mSelectPos = 0
    }

    /**
     * Skipped until the first recent data has arrived. After that, each time the fragment becomes
     * visible it runs `ResourceListFragmentGetResource` on the UI thread after 300 ms.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isFirstLoadData) {
            runOnUiDelay(300L, ResourceListFragmentGetResource)
        }
    }

    /**
     * Builds one tab and one page per tag. For example, tags [A, B] become [ALL, A, B] with the
     * tab bar visible and three pages. An empty tag list becomes [ALL] alone, with the tab bar
     * hidden and one page.
     */
    private fun initTab() {
        context?.let { tabContext ->
            // An "ALL" tab always leads; the tab bar is shown only when real tags exist
            val isShowTab = if (mTags.size > 0) {
                var tempList = mutableListOf<ResourceCategoryTab>()
                tempList.add(ResourceCategoryTab("ALL", "全部"))
                tempList.addAll(mTags)
                mTags = tempList

                true
            } else {
                // Adds to `mTags` in place, so the list no longer matches the view model's
                // emission.
                mTags.add(ResourceCategoryTab("ALL", "全部"))
                false
            }

            // Clears the old tabs, tab views and pages first, so a repeated tag emission does not
            // add duplicates.
            tabItems.clear()
            requireView().findViewById<DslTabLayout>(R.id.tab_resource_list)?.run {
                removeAllViews()
            }

            fragments.clear()

            mTags.forEach {
                tabItems.add(TopTabItem(tabContext, it.tagName ?: "", false))
                fragments.add(
                    ResourceListItemFragment().newInstance(resourceType, it.tagName ?: "", isShowTab))
            }

            tabItems.forEach {
                requireView().findViewById<DslTabLayout>(R.id.tab_resource_list)?.addView(it)
            }
            requireView().findViewById<DslTabLayout>(R.id.tab_resource_list).visibility =
                if (isShowTab) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        // This runs even when `context` is null, and then uses whatever `fragments` already holds.
        pbPagerAdapter = CorePagerAdapter(this@ResourceListFragment, fragments)

        // Keeping every page offscreen keeps all pages alive. The size check avoids a limit of 0,
        // which `ViewPager2` rejects.
        if (fragments.size != 0) {
            requireView().findViewById<ViewPager2>(R.id.viewpager2_resource_list).offscreenPageLimit =
                fragments.size
        }
        requireView().findViewById<ViewPager2>(R.id.viewpager2_resource_list).adapter =
            pbPagerAdapter

        requireView().findViewById<DslTabLayout>(R.id.tab_resource_list)?.run {
            configTabLayoutConfig {
                onSelectViewChange = ResourceListFragmentTabViewSelect

                onSelectIndexChange = ResourceListFragmentTabIndexSelect(this@ResourceListFragment)
            }
        }

        // Connects the pager to the tab layout, so swiping and tab taps stay in sync.
        requireView().findViewById<DslTabLayout>(R.id.tab_resource_list)?.setupViewPager(
            ViewPager2Delegate(requireView().findViewById(R.id.viewpager2_resource_list),
                requireView().findViewById(R.id.tab_resource_list)))

        // Clicking child 0 selects the first tab. If the tab layout has no child, the indexed
        // access throws, and the exception is only printed.
        try {
            if (fragments.size > 0) {
                requireView().findViewById<DslTabLayout>(R.id.tab_resource_list)[0]
                    .performClick()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * The loading state is cleared only by the `recentResource` observer. Tag results alone never
     * call `showContent`.
     */
    override fun initViewObservable() {
        showLoading()
        // A null emission counts as an empty list, which leads to the single ALL page.
        mViewModel.mTags.observe(this, {
            mTags.clear()
            mTags.addAll(it ?: ArrayList())

            initTab()
        })

        mViewModel.recentResource.observe(this, {
            dataList = it
            // A null list counts as size 0, so it hides the recent group.
            if ((dataList?.size ?: 0) > 0) {
                if (!hasRecentData) {
                    requireView().findViewById<Group>(R.id.group_recent)?.visibility =
                        View.VISIBLE

                    // Expands the app bar and posts `resource_scroll_to_first_position`, both only
                    // on the change from no recent data to some.
                    requireView().findViewById<AppBarLayout>(R.id.appbar_layout)?.setExpanded(true)
                    LiveEventBus.get<Boolean>("resource_scroll_to_first_position")
                        .post(true)
                    hasRecentData = true
                }

            } else {
                requireView().findViewById<Group>(R.id.group_recent)?.visibility = View.GONE
                hasRecentData = false
            }
            // A null emission leaves the adapter's previous items in place, even though the group
            // is hidden.
            dataList?.let { studyList -> recentAdapter.setData(studyList) }
            isFirstLoadData = false

            showContent()
        })
    }

    /**
     * Requests only the tags here. The recent list arrives through `recentResource`.
     */
    override fun loadData() {
        mViewModel.getStudyResourceTag(resourceType)
    }

    /**
     * Moves the pager to `pos` without checking its range, and records it in `mSelectPos`.
     */
    fun selectTag(pos: Int) {
        mSelectPos = pos
        requireView().findViewById<ViewPager2>(R.id.viewpager2_resource_list)?.currentItem = pos
    }
}
