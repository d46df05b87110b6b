/*
 * Hosts a course as a ViewPager2 of pages with a tab strip and a coin counter. initParam reads
 * ids, page type and flags from the arguments. loadData requests today's info and the course
 * content, and the content result builds the pager adapter with this fragment's startTime. Page
 * changes are broadcast on LiveEventBus so pages can stop audio and react, while pages move the
 * pager by posting current_pager_position and close the course with finish_study. The shared
 * CoinCount total is reset on create and destroy, and the SingSound engine is held for the
 * fragment's lifetime.
 */
package com.evleto.business.classes.ui.song.v3

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.blankj.utilcode.util.LogUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.AudioEvent
import com.evleto.business.classes.ui.adapter.ClassParentCoursePagerAdapter
import com.evleto.business.classes.ui.song.CoinCount
import com.evleto.business.classes.ui.song.viewmodel.ClassSongViewModel
import com.evleto.business.classes.widget.song.SongTabItem
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.GSYVideoManager

class ClassParentCourseFragment :
    AppMVVMFragment() {
    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun getLayoutId() = R.layout.classes_fragment_pager


    private val mViewModel: ClassSongViewModel by viewModels()

    override fun getViewModel(): BaseViewModel<*> =
        mViewModel

    private var pagerAdapterParent: ClassParentCoursePagerAdapter? = null

    private var courseId = ""
    private var classId = ""

    private var pageType = 1  // 1-家长课，2-发音练习  3-儿歌课程、拓展课
    private var lastPagePosition = -1

    // 是否是从H5跳转过来
    private var isFromH5 = false

    private var titleName = ""

    // 统计时长用
    private var startTime = System.currentTimeMillis()

    /**
     * pageType 2 shows the title_name argument, 3 has its own fixed title, and any other value
     * uses the default title.
     */
    override fun getTitle(): String? {
            return when (pageType) {
                2 -> {
                    titleName
                }
                3 -> {
                    "家长拓展课"
                }
                else -> {
                    "家长课"
                }
            }

        }


    /**
     * 初始化传递进来的数据
     */
    override fun initParam() {
        // Missing arguments give empty ids, pageType 1 and isFromH5 false; empty ids make loadData
        // skip the content request.
        classId = arguments?.getString("class_id") ?: ""
        courseId = arguments?.getString("course_id") ?: ""
        pageType = arguments?.getInt("parent_course_page_type") ?: 1
        isFromH5 = arguments?.getBoolean("from_h5") ?: false
        titleName = arguments?.getString("title_name") ?: ""
    }

    /**
     * Resetting the total before anything else keeps coins from an earlier course out of this
     * course's summary dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        context?.let { SingSoundHelper.getInstance().initEngine(it) }
        CoinCount.totalAddCoins = 0
        super.onCreate(savedInstanceState)
        // Any post on this key pauses the shared GSY video player.
        LiveEventBus.get<Any>("dialog_is_showing_process")
            .observe(this, Observer {
                LogUtils.iTag("VideoTest", "pause pause")
                GSYVideoManager.instance().pause()
            })
    }

    /**
     * Clearing the static total and releasing the engine here keeps neither alive past this
     * course.
     */
    override fun onDestroy() {
        CoinCount.totalAddCoins = 0
        SingSoundHelper.getInstance().releaseEngine()
        super.onDestroy()
    }

    override fun initView() {
        setTitleBackgroundColor(R.color.bby_yellow_ffdd3a)

        // Up to three pages on each side stay alive, and swiping is disabled, so only
        // setCurrentItem calls change the page.
        view!!.findViewById<ViewPager2>(R.id.viewpager)?.offscreenPageLimit = 3
        view!!.findViewById<ViewPager2>(R.id.viewpager)?.isUserInputEnabled = false

        view!!.findViewById<ViewPager2>(R.id.viewpager)
            ?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                // Pages compare the posted position with their own. The SingSound engine is also
                // cancelled, and AudioEvent(0, false) is posted on audio_record, on every page
                // change.
                override fun onPageSelected(position: Int) {
                    LiveEventBus.get<Any>("pronunciation_pager_pos").post(position)

                    // 切换页面关掉声音
                    LiveEventBus.get<Any>("stop_play_audio").post(position)
                    SingSoundHelper.getInstance().cancel()
                    LiveEventBus.get<Any>("audio_record").post(AudioEvent(0, false))

                    lastPagePosition = position
                }
            })


        // 平滑切换到指定页面
        LiveEventBus.get("current_pager_position", Int::class.java).observe(this, Observer {
            view!!.findViewById<ViewPager2>(R.id.viewpager)?.setCurrentItem(it)
        })
    }

    override fun initViewObservable() {
        mViewModel.tabNameList.observe(this, Observer {
            initDslTabLayout(it)
        })

        // 观察页面数据结果
        mViewModel.contentData.observe(this, Observer { data ->
            pagerAdapterParent = ClassParentCoursePagerAdapter(this).apply {
                this.setData(data, pageType, startTime)
            }
            view!!.findViewById<ViewPager2>(R.id.viewpager)?.adapter =
                pagerAdapterParent
            if (view!!.findViewById<ViewPager2>(R.id.viewpager) != null && view!!.findViewById<DslTabLayout>(
                    R.id.dsl_tab
                ) != null
            ) {
                ViewPager2Delegate.install(
                    view!!.findViewById<ViewPager2>(R.id.viewpager),
                    view!!.findViewById<DslTabLayout>(R.id.dsl_tab)
                )
            }
            view!!.findViewById<ViewPager2>(R.id.viewpager)
                ?.setCurrentItem(0, false)
        })

        // Pages post finish_study after opening the report; pop decides how the course closes.
        LiveEventBus.get<Any>("finish_study").observe(this, Observer {
            pop()
        })
        LiveEventBus.get("update_coins_count", Int::class.java).observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_coins_count).text = "$it"
        })
        // Today's info sets the starting coin count, and later update_coins_count posts from pages
        // overwrite it.
        mViewModel.todayInfo.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_coins_count).text = "${it.userCredit.coin}"
        })


    }

    // 从H5进入时直接关闭页面
    override fun pop() {
        // When the course was opened from H5, the whole activity finishes instead of popping back.
        if (isFromH5) {
            activity?.finish()
        } else {
            super.pop()
        }
    }


    /**
     * Nothing is added for an empty list or a missing tab view; each name becomes one SongTabItem
     * appended in order.
     */
    private fun initDslTabLayout(tabList: List<String>) {
        if (view!!.findViewById<DslTabLayout>(R.id.dsl_tab) != null && tabList.isNotEmpty()) {
            activity?.let {
                tabList.forEachIndexed { index, s ->
                    val item = SongTabItem(it)
                    item.setTabText(s)
                    view!!.findViewById<DslTabLayout>(R.id.dsl_tab).addView(item)
                }
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        setDarkMode()
    }

    /**
     * Today's info is always requested, but content is requested only when both ids are non-empty;
     * pageType 2 uses the pronunciation content request.
     */
    override fun loadData() {
        super.loadData()
        mViewModel.getTodayInfo(true)
        if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(classId)) {
            if (pageType == 2) {
                mViewModel.getPronunciationCourseContent(courseId, classId)
            } else {
                mViewModel.getCourseContent(courseId, classId)
            }
        }
    }
}
