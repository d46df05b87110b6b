/*
 * Shows a class's songs as pages of a ViewPager2 that is linked to a DslTabLayout. initParam reads
 * the class id from the arguments, and initView connects the pager to ClassSongPagerAdapter and to
 * the tab layout. lazyLoadData then asks SongViewModel for the list. The view model's tabList adds
 * one tab view per page label, and its contentInfo passes the paged lists, the class id and the
 * total to the adapter, so tabs and pages follow the same order.
 */
package com.evleto.business.classes.ui.song.songlist

import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassSongPagerAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.TopTabItem
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.widget.state.StateViewLayout
import android.view.View

class ClassSongsFragment : AppMVVMFragment() {
    override fun getTitle(): String? = null
    override fun useCustomLayout(): Boolean = true
    override fun getLayoutId() = R.layout.classes_fragment_songs
    private val mViewModel: SongViewModel by viewModels()
    /**
     * Stays empty when the argument is missing, and lazyLoadData treats that as an error instead
     * of sending a request.
     */
    private var classId = ""

    private val pagerAdapter: ClassSongPagerAdapter by lazy {
        ClassSongPagerAdapter(this)
    }

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initParam() {
        classId = arguments?.getString("class_id") ?: ""
    }

    override fun loadData() {
    }

    override fun initView() {
        initStateLayout(requireView().findViewById<StateViewLayout>(R.id.song_state_layout))
        // Keeps one page on each side of the current page alive.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 1
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = pagerAdapter
        requireView().findViewById<DslTabLayout>(R.id.tab_layout).setupViewPager(
            ViewPager2Delegate(
                requireView().findViewById(
                    R.id.viewpager
                ), requireView().findViewById(R.id.tab_layout))
        )
    }

    override fun lazyLoadData() {
        if (classId.isNotEmpty()) {
            showLoading()
            mViewModel.getDetailList(classId)
        } else {
            showError(0, "班级ID为空，请退出重试")
        }
    }

    override fun initViewObservable() {
        mViewModel.contentInfo.observe(this as LifecycleOwner) {
            pagerAdapter.setData(it.list, classId, it.totalCount)
        }

        // Each label becomes a TopTabItem appended in list order; nothing is added while the
        // fragment has no context.
        mViewModel.tabList.observe(this as LifecycleOwner) {
            context?.also { ctx ->
                for (index in 0 until it.size) {
                    requireView().findViewById<DslTabLayout>(R.id.tab_layout)
                        .addView(TopTabItem(ctx, it[index]) as View)
                }
            }

        }
    }
}
