/*
 * Shows one class's course schedule as week-range tabs, each paired with a ViewPager2 page, plus a
 * popup that filters courses by type. After the enter animation, loadCategoryData asks the view
 * model for the filter list and the category list. The observers in initViewObservable turn these
 * into the popup and into the tabs and pages. Picking a tab or a filter calls selectCategory,
 * which requests courses for that week range and type. The course observer then flattens the
 * result into the page at mSelectPos, so initTab must run before course data arrives.
 */
package com.evleto.business.classes.ui.coursecolumn

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CategoryTab
import com.evleto.business.classes.data.bean.ClassesCategoryTab
import com.evleto.business.classes.data.bean.Course
import com.evleto.business.classes.data.bean.CourseFilterBean
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.TabItem
import com.evleto.component.core.widget.TopTabItem
import com.evleto.component.core.widget.adapter.CorePagerAdapter
import com.evleto.component.core.widget.filterlesson.CoreFilterLessonBean
import com.evleto.component.core.widget.filterlesson.CoreFilterLessonPopup
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.leaf.library.StatusBarUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Description 课程模块详情列表主页
 **/
class ClassesCourseFragment : AppMVVMFragment() {

    private var layoutId: Int = R.layout.classes_fragment_course

    /**
     * An empty value or "0" means there is no class to load; any other value must parse as an Int,
     * because initTab and selectCategory call toInt on it.
     */
    private var classId: String = ""  // 课程 id

    private var mClassType: String = ""

    /**
     * 当前tab的位置
     */
    internal var mSelectPos = 0

    /**
     * 选择筛选的类型
     */
    internal var mType: String? = null

    /**
     * 是否切换type了
     */
    internal var changeType = false

    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getViewModel(): BaseViewModel<*>? {
        return mViewModel
    }

    /**
     * Missing arguments leave both strings empty, so loadCategoryData shows the empty state.
     */
    override fun initParam() {
        classId = arguments?.getString("class_id", "") ?: ""
        mClassType = arguments?.getString("class_type", "") ?: ""
    }

    override fun initTitleBar() {
        activity?.apply {
            StatusBarUtil.setPaddingTop(
                this,
                requireView().findViewById<RelativeLayout>(R.id.rel_course_title)
            )// 适配刘海屏
        }
    }

    /**
     * Clears the filter on every entry so the first course request is unfiltered, and loading
     * waits until the enter animation ends.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mType = null
        loadCategoryData()
    }

    /**
     * The viewModels delegate resolves lazily on first access, so getViewModel and the observers
     * can use it even though it is declared below them.
     */
    private val mViewModel
            by viewModels<ClassesCourseViewModel>()

    override fun initView() {

    }

    /**
     * On a valid class, this resets the tab to 0 and starts two independent requests; their
     * results come back through the observers.
     */
    private fun loadCategoryData() {
        if (classId.isEmpty() || classId == "0") { // classId 默认为“”
            showEmptyData(R.drawable.classes_course_ic_empty, "没有课程哦~")
        } else {
            showLoading()
            mSelectPos = 0
            mViewModel.getCourseFilterList(classId)
            mViewModel.getCourseCategoryList(classId)

        }
    }

    override fun loadData() {
    }

    override fun initViewObservable() {
        // 刷新分类
        mViewModel.mClassesCategoryTab.observe(this) {
            // A null category list becomes an empty list, which initTab turns into the empty
            // state.
            categoryTab = it
            tabCategoryTabList.clear()
            val category = categoryTab?.category ?: arrayListOf()
            tabCategoryTabList.addAll(category)
            initTab()
        }

        // Each week's list is flattened, and its first course is flagged as a title labelled
        // "Week" plus the week number. For example, week 3 with two courses and an empty week 4
        // gives two items, the first titled "Week3". The result goes to fragments[mSelectPos],
        // which must already exist.
        mViewModel.mClassesCourseBean.observe(this) {
            val courses = it?.courses ?: arrayListOf()

            val courseTransformList = arrayListOf<Course>()
            courses.forEach { course ->
                course.list?.run {
                    if (this.isNotEmpty()) {
                        this[0].isTitle = true
                        this[0].weekTitle = "Week" + course.weekNumber
                        courseTransformList.addAll(this)
                    }
                }
            }

            (fragments[mSelectPos] as ClassesCourseListFragment).setData(
                courseTransformList
            )

        }

        mViewModel.mCourseFilterList.observe(this) { dataList ->
            initPopup(dataList)
        }
    }

    private var classesPagerAdapter: CorePagerAdapter? = null

    /**
     * tabItems, tabCategoryTabList and fragments line up by index: tab i, category i and page i.
     */
    private val tabItems = ArrayList<TopTabItem>()

    private var tabCategoryTabList = ArrayList<CategoryTab>()

    private var categoryTab: ClassesCategoryTab? = null

    private val fragments = ArrayList<BaseFragment>()

    /**
     * Rebuilds all tabs and pages from tabCategoryTabList each time categories arrive.
     */
    private fun initTab() {
        if (tabCategoryTabList.size == 0) {
            showEmptyData(R.drawable.classes_course_ic_empty, "没有课程哦~")
        } else {
            showContent()
            context?.let {
                // A category with beginNumber 1 and endNumber 4 gets the label "W1-W4".
                tabItems.clear()
                tabCategoryTabList.forEach { categoryTab ->
                    tabItems.add(TopTabItem(it, "W${categoryTab.beginNumber}-W${categoryTab.endNumber}"))
                }

                // Old tabs are removed first so that a repeated category result does not append
                // duplicates.
                requireView().findViewById<DslTabLayout>(R.id.tab_course)?.removeAllViews()


                fragments.clear()
                // 增加到 TabLayout 中
                tabItems.forEach { item ->
                    requireView().findViewById<DslTabLayout>(R.id.tab_course)?.addView(item)
                    fragments.add(
                        ClassesCourseListFragment().newInstance(
                            classId = classId.toInt(),
                            classType = mClassType
                        )
                    )
                }


            }

            classesPagerAdapter = CorePagerAdapter(this, fragments)

            if (fragments.size != 0) {
                // An offscreen limit equal to the page count keeps every page around instead of
                // recreating it on swipe.
                requireView().findViewById<ViewPager2>(R.id.viewpager2_course).offscreenPageLimit = fragments.size
            }
            requireView().findViewById<ViewPager2>(R.id.viewpager2_course).adapter = classesPagerAdapter


            requireView().findViewById<DslTabLayout>(R.id.tab_course)
                ?.configTabLayoutConfig {
                    // On a new selection, the previously selected TabItem is unmarked and the
                    // first newly selected one is marked.
                    setOnSelectViewChange { view, selectViewList, reselect, fromUser ->
                        if (!reselect) {
                            val selectView = if (selectViewList.isEmpty()) null else selectViewList.first()
                            (view as? TabItem)?.isSelected = false
                            (selectView as? TabItem)?.isSelected = true
                        }
                    }

                    // Only a real change of selection loads data; a reselect or an empty selection
                    // is ignored.
                    setOnSelectIndexChange { _, selectIndexList, reselect, _ ->
                        if (reselect || selectIndexList.isEmpty())
                            return@setOnSelectIndexChange

                        val pos = selectIndexList.first()
                        selectCategory(pos)

                    }

                }

            // ViewPager ←→ TabLayout
            requireView().findViewById<DslTabLayout>(R.id.tab_course)?.apply {
                // ViewPager2Delegate keeps pager swipes and tab selection in step in both
                // directions.
                setupViewPager(
                    ViewPager2Delegate(
                        requireView().findViewById(R.id.viewpager2_course),
                        requireView().findViewById(R.id.tab_course),
                    )
                )
            }

            if (fragments.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.tab_course_content).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.tab_course_content).visibility = View.VISIBLE
            }

            // 切换筛选类型后重新选中第一个 tab
            try {
                // changeType is cleared here, so the forced click happens once per filter change.
                // Clicking tab 0 goes through the index listener, which calls selectCategory. Any
                // exception is only printed.
                if (fragments.size > 0 && changeType) {
                    changeType = false
                    requireView().findViewById<DslTabLayout>(R.id.tab_course)[0].performClick()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 选择了新的 tab
     *
     * @param pos
     */
    internal fun selectCategory(pos: Int) {
        // Moves the pager, then requests courses only when pos is inside the category list. Null
        // bounds become 0, and a null mType asks for no filter.
        mSelectPos = pos
        requireView().findViewById<ViewPager2>(R.id.viewpager2_course)?.currentItem = pos
        if (pos < tabCategoryTabList.size) {
            mViewModel.getCourseListByCategory(
                classId.toInt(),
                tabCategoryTabList[pos].beginNumber?.toInt() ?: 0,
                tabCategoryTabList[pos].endNumber?.toInt() ?: 0,
                mType
            )
        }
    }


    private var coreFilterLessonPopup: CoreFilterLessonPopup? = null


    /**
     * Each filter bean becomes a popup entry holding its display name and its value. The popup is
     * built only once, so later filter lists do not change it.
     */
    private fun initPopup(dataList: ArrayList<CourseFilterBean>) {
        activity?.apply {
            val filterList = ArrayList<CoreFilterLessonBean>()
            for (bean in dataList) {
                filterList.add(CoreFilterLessonBean(bean.categoryCN, bean.category))
            }

            if (coreFilterLessonPopup == null) {
                coreFilterLessonPopup = CoreFilterLessonPopup(
                    this,
                    requireView().findViewById<ImageView>(R.id.iv_course_triangle),
                    filterList
                )
            }
        }

        // Every click registers the select listener again, then opens the popup below ll_course,
        // shifted 10dp left and 4dp up with right gravity.
        requireView().findViewById<LinearLayout>(R.id.ll_course).setOnClickListener { clickedView ->
            coreFilterLessonPopup?.apply {
                setOnSelectListener {
                    val bean = it
                    requireView().findViewById<TextView>(R.id.tv_course_select_tip)?.text = bean.name
                    // Choosing the type that is already active does nothing. A new type keeps the
                    // current tab index and requests that week range again with the new type.
                    if (!TextUtils.equals(bean.value, mType)) {
                        changeType = true
                        mType = bean.value
                        requireView().findViewById<DslTabLayout>(R.id.tab_course)?.setCurrentItem(mSelectPos)
                        selectCategory(mSelectPos)
                    }
                }
                showAsDropDown(
                    requireView().findViewById<LinearLayout>(R.id.ll_course),
                    -dp2px(10f),
                    -dp2px(4f),
                    Gravity.RIGHT
                )
            }
            // Reports the click to the Sensors Data analytics SDK.
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }
    }

    /**
     * No title is supplied; the fragment draws its own title bar inside its custom layout.
     */
    override fun getTitle(): String? {
        return null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }


}
