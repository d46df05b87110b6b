/*
 * Shows a class's courses as tabbed pages: the class ID comes from arguments in initParam, and
 * lazyLoadData asks the view model to load them or shows an error when the ID is empty. initView
 * attaches the pager adapter and ties the tab layout to the ViewPager2. The view model then
 * publishes tab labels and paged content, which initViewObservable turns into tab views and pager
 * data. initParam must run before lazyLoadData, since the load depends on classId.
 */
package com.evleto.business.classes.ui.resourcecourse

import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassCoursePagerAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.TopTabItem
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.widget.state.StateViewLayout

/**
 *  ================================================
 *  <p>
 *  Function: 班级资源——>课程
 *  <P>
 *  ================================================
 */
class ResourceCourseFragment : AppMVVMFragment() {

    /**
     * Returned by getLayoutId and replaceable through setLayoutId.
     */
    private var layoutId = R.layout.classes_fragment_resourse_course

    private val mViewModel by viewModels<ResourseCourseViewModel>()
    private val pagerAdapter by lazy { ClassCoursePagerAdapter(this) }
    private var classId = ""

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getTitle(): String? {
        return null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun initParam() {
        classId = arguments?.getString("class_id") ?: ""
    }

    override fun initView() {
        initStateLayout(requireView().findViewById<StateViewLayout>(R.id.resource_state_layout))
        // Keeps one page on each side of the current page alive.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 1
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = pagerAdapter
        requireView().findViewById<DslTabLayout>(R.id.tab_layout)
            .setupViewPager(ViewPager2Delegate(requireView().findViewById<ViewPager2>(R.id.viewpager),
                requireView().findViewById<DslTabLayout>(R.id.tab_layout)))
    }

    override fun initViewObservable() {
        mViewModel.contentInfo.observe(this, {
            // Each emission replaces the pager data, handing over the class ID and total count
            // together with the page lists.
            pagerAdapter.setData(it.list, classId, it.totalCount)
        })

        mViewModel.tabList.observe(this, {
            // Adds one TopTabItem per label in list order; nothing is added while the fragment has
            // no context.
            context?.let {context ->
                it.indices.forEach { pos ->
                    requireView().findViewById<DslTabLayout>(R.id.tab_layout).addView(
                        TopTabItem(
                            context,
                            it[pos]
                        )
                    )
                }
            }
        })
    }

    override fun lazyLoadData() {
        if (classId.isNotEmpty()){
            showLoading()
            mViewModel.getResourceCourse(classId)
        }else{
            showError(textTip = "班级ID为空，请退出重试")
        }

    }
}
