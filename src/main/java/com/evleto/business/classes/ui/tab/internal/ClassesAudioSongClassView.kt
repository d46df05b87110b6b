/*
 * Shows a class's audio songs split into pages of 20, with one tab and one ViewPager2 page per
 * chunk, under a collapsing app bar whose title fades in as the header collapses. initView creates
 * the pager adapter and wires the tabs and the fade listener. setData only reaches the pager after
 * initView has created the adapter; it then chunks the list through initDataList, rebuilds the tab
 * items and switches between the list and the empty state. scrollToTop expands the app bar and
 * broadcasts a scroll-to-top event.
 */
package com.evleto.business.classes.ui.tab.internal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassTabPagerAdapter
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.component.core.utils.classestab.ClassesTabViewParam
import com.evleto.component.core.widget.TopTabItem
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.extensions.dp2px
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.classes_fragment_tab_audio_song_class.view.*
import java.lang.ref.WeakReference

class ClassesAudioSongClassView : RelativeLayout, IClassView {

    /**
     * Held weakly so this view does not keep the fragment alive.
     */
    private var mWeakFragment: WeakReference<BaseFragment>? = null
    private var pagerAdapter: ClassTabPagerAdapter? = null
    /**
     * 40dp in pixels, taken off the header height to get the collapse distance over which the
     * title fades.
     */
    private val dp_40 = 40f.dp2px()
    private var classInfo: ClassInfoBean? = null

    /**
     * Returns the same 20 that initDataList uses as its page size.
     */
    override fun getDataSize(): Int = 20

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_fragment_tab_audio_song_class, this)
        fixdraglayout?.setViewPager2(viewpager)
    }

    override fun onNoNet() {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_fragment_tab_audio_song_class, this)
        fixdraglayout?.setViewPager2(viewpager)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.classes_fragment_tab_audio_song_class, this)
        fixdraglayout?.setViewPager2(viewpager)
    }

    override fun initView(fragment: BaseFragment) {
        this.mWeakFragment = WeakReference(fragment)
        pagerAdapter = ClassTabPagerAdapter(fragment)
        // Keeps one neighbouring page on each side attached.
        viewpager.offscreenPageLimit = 1
        viewpager.adapter = pagerAdapter
        // The delegate keeps the tab selection and the current pager page in step.
        tab_layout.setupViewPager(ViewPager2Delegate(viewpager, tab_layout))

        appbarlayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            // 标题透明度随头部折叠程度变化
            val headerMoveY = headerview.height - dp_40
            val verticalOffsetNew = Math.abs(verticalOffset)
            // Fraction of the collapse distance scrolled so far, e.g. a collapse distance of 160px
            // and an offset of -80 give alpha 0.5.
            val per = verticalOffsetNew * 1.0f / headerMoveY
            classes_bar_title.alpha = per
        })
    }

    /**
     * Scroll plus exit-until-collapsed lets the first app bar child collapse down to its minimum
     * height, while NO_SCROLL pins the header in place.
     */
    private fun setIsScrollable(isScroll: Boolean) {
        val childAt = appbarlayout.getChildAt(0)
        val layoutParams = childAt.layoutParams
        (layoutParams as AppBarLayout.LayoutParams).apply {
            scrollFlags = if (isScroll) {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            } else {
                AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            }
        }
    }

    override fun onEventAboutLogin() {
    }

    override fun getHeaderView(): HeaderView = headerview

    fun setData(classInfo: ClassInfoBean?, classesTabViewParam: ClassesTabViewParam) {
        this.classInfo = classInfo
        // A null classInfo or a null station list counts as empty, which gives no tabs and the
        // no-data state.
        val courseRadioStations = classInfo?.courseRadioStations ?: arrayListOf()
        val data = initDataList(courseRadioStations)
        pagerAdapter?.setData(
            data.contents,
            classesTabViewParam.classId,
            courseRadioStations.size,
            classesTabViewParam
        )
        // Clears the old tab items first so that repeated calls do not pile them up.
        tab_layout?.removeAllViews()

        val size = data.tabs.size
        (0 until size).forEach {
            tab_layout.addView(TopTabItem(context, data.tabs[it]))
        }

        if (courseRadioStations.size == 0) {
            showNoData()
        } else {
            showExistData()
        }
    }

    private fun showNoData() {
        state_class_view?.showNoAudioSong()
        state_class_view?.visibility = View.VISIBLE
        viewpager.visibility = View.GONE
    }

    private fun showExistData() {
        state_class_view?.visibility = View.GONE
        viewpager?.visibility = View.VISIBLE
    }

    /**
     * Splits the list into pages of 20 with labels; 45 items give tabNum 3, left 5 and the pages
     * "1-20", "21-40" and "41-45", while exactly 40 gives left 0 and only two pages.
     */
    private fun initDataList(list: ArrayList<Detail>?): AudioSongViewData {
        val contents = arrayListOf<ArrayList<Detail>>()
        val tabs = arrayListOf<String>()
        if (list == null) {
            return AudioSongViewData(contents, tabs)
        }
        val size = list.size
        var tabNum = size / 20
        val left = size % 20
        if (left > 0) {
            tabNum += 1
        }
        //两层for循环确定分页
        for (outIndex in 1..tabNum) {
            val rightSide = outIndex * 20
            // Exclusive end index of this page, which for a partial last page equals the list size
            // (60 - 15 = 45 in the 45-item example).
            val module = if (outIndex == tabNum && left > 0) {
                rightSide - (20 - left)
            } else {
                rightSide
            }
            tabs.add("${rightSide - 19}-$module")
            val data = arrayListOf<Detail>()
            // Walks the full 20-slot window but adds only the indexes below module, so the last
            // page stops at the end of the list.
            for (index in rightSide - 20..rightSide - 1) {
                if (index < module) {
                    data.add(list[index])
                }
            }
            contents.add(data)
        }
        return AudioSongViewData(contents, tabs)
    }

    override fun scrollToTop() {
        // setExpanded animates, and resetting the behavior offset to 0 also snaps the header fully
        // open.
        val layoutParams = appbarlayout?.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = layoutParams?.getBehavior()
        appbarlayout?.setExpanded(true, true)
        if (behavior is AppBarLayout.Behavior) {
            behavior.setTopAndBottomOffset(0)
        }
        // Other listeners on this key scroll their own content to the top.
        LiveEventBus.get<Any>("event_start_scroll_to_top2").post(true)// 置顶
    }

    /**
     * Always reports false, whatever data has been set.
     */
    override fun isDataEmpty(): Boolean = false

    override fun onGetCourseList(courseList: ArrayList<ClassInfoBean.StudiedCoursesBean>) {

    }

    override fun onGetClassInfo(classInfo: ClassInfoBean?) {

    }

    /**
     * contents[i] holds the items shown under the tab labelled tabs[i].
     */
    private class AudioSongViewData(
        var contents: ArrayList<ArrayList<Detail>> = arrayListOf(),
        var tabs: ArrayList<String> = arrayListOf()
    )
}
