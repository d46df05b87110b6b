/*
 * Shows a class's word cards as tabbed pages. The class id from the arguments drives a load in
 * ClassWordViewModel. Its tab titles become TopTabItem views, and its word lists go with the id to
 * ClassWordPagerAdapter behind a ViewPager2. initView binds the tab layout to the pager through
 * ViewPager2Delegate, and an empty id shows an error instead of loading.
 */
package com.evleto.business.classes.ui.resource

import androidx.fragment.app.viewModels

import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassWordPagerAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.TopTabItem
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.classes_fragment_word.*

/**
 * @Description: 班级单词列表
 */
class ClassWordFragment : AppMVVMFragment() {

    override fun getLayoutId() = R.layout.classes_fragment_word

    private val mViewModel: ClassWordViewModel by viewModels()

    private var classId: String = ""

    private val pagerAdapter: ClassWordPagerAdapter by lazy { ClassWordPagerAdapter(this) }

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initParam() {
        // A missing argument leaves the id empty, which lazyLoadData later turns into an error
        // instead of a request.
        classId = arguments?.getString("class_id") ?: ""
    }

    override fun initView() {
        initStateLayout(word_state_layout)
        // Keeps one page on each side of the current one alive in ViewPager2.
        viewpager.offscreenPageLimit = 1
        viewpager.adapter = pagerAdapter
        tab_layout.setupViewPager(ViewPager2Delegate(viewpager, tab_layout))
    }

    override fun initViewObservable() {
        // Appends one TopTabItem per title, in list order; nothing is added while the fragment has
        // no context.
        mViewModel.tabList.observe(this@ClassWordFragment) {
            context?.let { context ->
                for (i in it.indices) {
                    tab_layout.addView(TopTabItem(context, it[i]))
                }
            }
        }
        mViewModel.wordList.observe(this@ClassWordFragment) { list ->
            pagerAdapter.setData(list, classId)
        }
    }

    override fun lazyLoadData() {
        if (classId.isNotEmpty()) {
            mViewModel.getWordList(classId)
        } else {
            showError(0, "班级ID为空，请退出重试")
        }
    }

    override fun useCustomLayout(): Boolean = true

    override fun getTitle(): String? = null
}
