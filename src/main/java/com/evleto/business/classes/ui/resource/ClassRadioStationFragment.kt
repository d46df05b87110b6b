/*
 * Shows a class's radio items as numbered tabs above a ViewPager2. The class id comes from the
 * "class_id" argument, and lazyLoadData asks the view model for that class's radios. The results
 * arrive through two observed LiveData values: one fills the tab layout and the other fills the
 * pager adapter. A "radio_video_play_event" posted on the event bus with a song info opens the
 * radio video screen with that info.
 */
package com.evleto.business.classes.ui.resource

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassRadioPagerAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.ClassRadioSongInfo
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.widget.TopTabItem
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.widget.state.StateViewLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.classes_fragment_radio_station.*

/**
 * 班级电台界面
 */
class ClassRadioStationFragment : AppMVVMFragment() {

    // Held in a var so setLayoutId can replace the layout that getLayoutId returns.
    private var layoutId = R.layout.classes_fragment_radio_station
    private val mViewModel: ClassRadioStationViewModel by viewModels()
    private val pagerAdapter by lazy { ClassRadioPagerAdapter(this) }
    private var classId = ""

    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getViewModel(): BaseViewModel<*>? {
        return mViewModel
    }

    override fun getTitle(): String? {
        return null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun initParam() {
        // A missing argument leaves an empty id, which lazyLoadData turns into an error state
        // instead of a request.
        classId = arguments?.getString("class_id") ?: ""
    }

    override fun initView() {
        initStateLayout(view?.findViewById<StateViewLayout>(R.id.radio_state_layout))
        viewpager.offscreenPageLimit = 1
        // Stops ViewPager2 from saving and restoring its own page state.
        viewpager.setSaveEnabled(false)
        viewpager.adapter = pagerAdapter
        // The delegate links tab index to pager position, so tab i selects page i.
        tab_layout.setupViewPager(ViewPager2Delegate(viewpager, tab_layout))
    }

    override fun initViewObservable() {
        // Bound to this fragment's lifecycle; each posted song info opens the video fragment with
        // the info under the "class_radio_song_info" key.
        LiveEventBus.get("radio_video_play_event", ClassRadioSongInfo::class.java).observe(this) {
            val bundle = Bundle()
            bundle.putParcelable("class_radio_song_info", it)
            navigateFragment("/expand/RadioVideoFragment", false, bundle)
        }
        //视频数据
        mViewModel.contentInfo.observe(this) {
            // The adapter receives the page lists, the class id and the total number of radios.
            pagerAdapter.setData(it.list, classId, it.totalCount)
        }
        //标签列表
        mViewModel.tabList.observe(this) {
            context?.let { context ->
                for (i in 0 until it.size) {
                    // Tabs are appended in label order, which matches the page order built in the
                    // view model.
                    tab_layout.addView(TopTabItem(context, it[i]))
                }
            }
        }
    }

    override fun lazyLoadData() {
        if (classId.isNotEmpty()) {
            showLoading()
            mViewModel.getClassRadios(classId)
        } else {
            showError(0, "班级ID为空，请退出重试")
        }
    }

}
