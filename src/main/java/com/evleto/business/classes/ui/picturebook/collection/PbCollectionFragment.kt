/*
 * Shows a class's picture books as a row of range tabs over a ViewPager2 with one list page per
 * tab. Lazy loading requests the categories for the class id from the arguments. The category
 * observer rebuilds the tabs and pages and binds them together, and the list observer pushes rows
 * into the page at mSelectPos. Selecting a tab records its index, moves the pager and requests
 * that page's books. Because both the request and the response depend on mSelectPos, it must be
 * set before each request. onResume refreshes the current page after the user returns from a
 * detail screen.
 */
package com.evleto.business.classes.ui.picturebook.collection

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.get
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.blankj.utilcode.util.LogUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CategoryTab
import com.evleto.business.classes.data.bean.ClassesCategoryTab
import com.evleto.business.classes.ui.picturebook.PbItemClickHelper
import com.evleto.business.classes.ui.picturebook.PbViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.TabItem
import com.evleto.component.core.widget.TopTabItem
import com.evleto.component.core.widget.adapter.CorePagerAdapter
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.widget.state.StateViewLayout

class PbCollectionFragment : AppMVVMFragment() {
    /**
     * Index of the selected tab and page. The list observer writes its response into fragments at
     * this index.
     */
    private var mSelectPos = 0
    override fun getLayoutId() = layoutId
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    private var layoutId = R.layout.classes_fragment_collection_pb
    private val mViewModel: PbViewModel by viewModels()
    override fun getViewModel() = mViewModel
    private var courseCategory: ClassesCategoryTab? = null
    private var classesPageAdapter: CorePagerAdapter? = null
    override fun getTitle(): String? = null
    private var classId: String = ""

    private val tabItems = ArrayList<TopTabItem>()
    private var tabCategoryList = ArrayList<CategoryTab>()

    private val fragments = ArrayList<BaseFragment>()

    // 为 true 时切回第一个 tab
    private var changeType: Boolean = false

    override fun useCustomLayout() = true

    override fun initParam() {
        // A missing argument becomes an empty string, which reloadData treats as no class.
        classId = arguments?.getString("class_id", "") ?: ""
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        LogUtils.i("lazyLoadData")
        // Data loading starts here only, on lazy load, and not in loadData.
        reloadData()
    }

    override fun loadData() {
        super.loadData()
        LogUtils.i("call loadData")
    }

    override fun initViewObservable() {
        // Each category emission replaces tabCategoryList and rebuilds every tab and page from
        // scratch.
        mViewModel.mPbCategory.observe(this) { classesCategory ->
            courseCategory = classesCategory
            tabCategoryList.clear()
            tabCategoryList.addAll(courseCategory?.category ?: arrayListOf())
            initTab()
        }

        // This assumes initTab has already built the pages, because it indexes fragments with
        // mSelectPos.
        mViewModel.mPbListBean.observe(this) { businessPictureBookListBean ->
            // 列表数据交给当前选中的分页
            (fragments[mSelectPos] as PbCollectionListFragment).setData(businessPictureBookListBean?.rows ?: arrayListOf())
        }
    }

    private fun reloadData() {
        // An empty id and "0" both count as no class, so the empty state is shown and no request
        // is made.
        if (TextUtils.isEmpty(classId) || classId == "0") {
            //没班级
            showEmptyData(R.drawable.classes_course_ic_empty, "暂无绘本哦~")
            return
        }
        showLoading()
        // Resetting the selection makes the first list response land on the first page.
        mSelectPos = 0
        mViewModel.getPbCategory(classId)
    }

    private fun initTab() {
        // With no categories it shows the empty state and returns before clearing, so any earlier
        // tabs and pages stay as they were.
        if (tabCategoryList.size == 0) {
            // 没绘本
            showEmptyData(R.drawable.classes_course_ic_empty, "暂无绘本哦~")
            return
        } else {
            showContent()
        }

        context?.run ctx@{
            // 分页tab
            tabItems.clear()
            for (item in tabCategoryList) {
                "${item.beginNumber}-${item.endNumber}".run {
                    val textItem = TopTabItem(this@ctx, this)
                    tabItems.add(textItem)
                }
            }
            requireView().findViewById<DslTabLayout>(R.id.tab_collection)?.removeAllViews()
            // One list page is added per tab in the same order, so a tab index equals its page
            // index.
            fragments.clear()
            for (item in tabItems) {
                requireView().findViewById<DslTabLayout>(R.id.tab_collection)?.addView(item)
                fragments.add(PbCollectionListFragment().newInstance())
            }
        }

        classesPageAdapter = CorePagerAdapter(this, fragments)
        if (fragments.size != 0) {
            // Setting the offscreen limit to the page count keeps every page alive, so a page
            // keeps its rows while the user switches tabs.
            requireView().findViewById<ViewPager2>(R.id.viewpager2_collection).offscreenPageLimit = fragments.size
        }
        requireView().findViewById<ViewPager2>(R.id.viewpager2_collection).adapter = classesPageAdapter

        requireView().findViewById<DslTabLayout>(R.id.tab_collection)?.configTabLayoutConfig {
            // Only when notify is false does it clear isSelected on the previous TabItem and set
            // it on the new one.
            this.setOnSelectViewChange { fromView, selectViewList, notify, _ ->
                if (!notify) {
                    val selectView = selectViewList.firstOrNull()
                    (fromView as? TabItem)?.run {
                        isSelected = false
                    }
                    (selectView as? TabItem)?.run {
                        isSelected = true
                    }
                }
            }

            // 绑定tab 状态改变后的回调
            this.setOnSelectIndexChange { _, selectIndexList, notify, _ ->
                if (!notify) {
                    // Only the first selected index is used.
                    selectIndexList.firstOrNull()?.let {
                        selectCategory(it)
                    }
                }
            }

        }
        // The pager and the tab layout are linked through the library's ViewPager2 delegate.
        requireView().findViewById<DslTabLayout>(R.id.tab_collection)?.setupViewPager(
            ViewPager2Delegate(requireView().findViewById(R.id.viewpager2_collection), requireView().findViewById(R.id.tab_collection))
        )

        // 没绘本把内容都隐藏
        if (fragments.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.tab_collection_pb_content).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.tab_collection_pb_content).visibility = View.VISIBLE
        }

        try {
            // This runs only when changeType is set. The flag is cleared first, so the jump to the
            // first tab happens once per rebuild.
            if (fragments.size > 0 && changeType) {
                changeType = false
                // 去第一个tab
                requireView().findViewById<DslTabLayout>(R.id.tab_collection)[0].performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun selectCategory(positionInList: Int) {
        // This is set before the request so that the mPbListBean observer fills this page.
        mSelectPos = positionInList
        requireView().findViewById<ViewPager2>(R.id.viewpager2_collection)?.run {
            setCurrentItem(positionInList)
        }

        // A fetch happens only when the page has no rows yet or the user is back from a detail
        // screen. Clearing the flag here also keeps onResume from acting on the same return.
        if ((fragments[mSelectPos] as PbCollectionListFragment).getData().isEmpty() || PbItemClickHelper.instance.isBackFromPbDetail()) {
            PbItemClickHelper.instance.clearItemClickFlag()
            // The request uses a 1-based page number, so tab 0 requests 1 and tab 2 requests 3.
            mViewModel.getPbCollection(classId, (positionInList + 1))
        }
    }

    override fun initView() {
        // 初始化状态布局
        initStateLayout(requireView().findViewById<StateViewLayout>(R.id.pb_state_layout))
    }

    override fun onResume() {
        super.onResume()
        // 从绘本详情返回时刷新当前列表
        if (PbItemClickHelper.instance.isBackFromPbDetail()) {
            // The flag is cleared before the refresh. A failure while indexing, such as before any
            // page exists, is caught and ignored.
            PbItemClickHelper.instance.clearItemClickFlag()
            try {
                (fragments[mSelectPos] as PbCollectionListFragment).refreshData()
            } catch (e: Exception) {
            }
        }
    }
}
