/*
 * Shows a class's resources as a row of header tabs over a ViewPager2 whose pages change only when
 * a tab is tapped. initParam reads the launch arguments. initView uses course_type and
 * course_header_jump_resource to choose which tabs appear, filling two parallel lists of labels
 * and page fragments. onEnterAnimationEnd then attaches the adapter and jumps to the chosen start
 * page. Tab clicks recolor the header, may log an analytics event, and select the page whose label
 * matches, while a LiveEventBus event opens a separate word animation screen.
 */
package com.evleto.business.classes.ui.resource

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.picturebook.collection.PbCollectionFragment
import com.evleto.business.classes.ui.resource.adapter.ClassResourcePagerAdapter
import com.evleto.business.classes.ui.resourcecourse.ResourceCourseFragment
import com.evleto.business.classes.ui.song.songlist.ClassSongsFragment
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.WordParam
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.withDefaultVerticalAnimator
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.classes_fragment_resource.*

class ClassResourceFragment : AppMVVMFragment() {

    // Returns mLayoutId, which defaults to classes_fragment_resource and can be replaced through
    // setLayoutId.
    override fun getLayoutId(): Int = mLayoutId

    override fun setLayoutId(layoutId: Int) {
        mLayoutId = layoutId
    }

    // No view model is used, so all of this screen's state lives in the fields below.
    override fun getViewModel(): BaseViewModel<*>? = null

    override fun getTitle(): String? = null

    private var mLayoutId: Int = R.layout.classes_fragment_resource
    private lateinit var pagerAdapter: ClassResourcePagerAdapter
    private var courseType: String = ""      // 课程类型
    private var classId: String = ""         // 班级id
    // Selects which tab set initView builds; only "eye_jump" and "eye_resource" are handled.
    private var jumpPath: String = ""
    private var hasRadioStation: Boolean = false // 是否有电台
    // Chooses between the formal and trial variant of each analytics event name.
    private var isFormalClass: Boolean = false

    // Tab labels in page order; a label's index here is the pager position that setCurrentItem
    // selects.
    private val dataList = ArrayList<String>()
    // Start page applied in onEnterAnimationEnd. It is found by label, and stays 0 when no course
    // type and jump path branch matches.
    private var currentIndex = 0
    // Page fragments, filled in lockstep with dataList so that the same index in both lists refers
    // to the same tab.
    private val fragmentList = ArrayList<Fragment>()

    override fun useCustomLayout(): Boolean = true

    // Missing arguments fall back to empty strings or false, which matches no branch in initView
    // and leaves both lists empty.
    override fun initParam() {
        hasRadioStation = arguments?.getBoolean("has_radio_station") ?: false
        courseType = arguments?.getString("course_type").orEmpty()
        classId = arguments?.getString("class_id").orEmpty()
        isFormalClass = arguments?.getBoolean("formal_class") ?: false
        jumpPath = arguments?.getString("course_header_jump_resource").orEmpty()
    }

    override fun initTitleBar() { //状态栏透明和间距处理
        ImmersionBar.setTitleBar(this, fl_title)
    }

    override fun initView() {
        iv_back.setNoFastClick { onBackPressedSupport() }

        // Swiping is off, so only the tab click handlers change pages. At most three pages are
        // built here, so an offscreen limit of 3 keeps every page alive.
        view_pager.isUserInputEnabled = false
        view_pager.isSaveEnabled = false
        view_pager.offscreenPageLimit = 3

        // Clearing both lists together keeps them in step if initView runs again on the same
        // instance.
        dataList.clear()
        fragmentList.clear()

        // Example: SONG with eye_jump and a radio station gives labels [课程, 儿歌, 电台], so
        // currentIndex is 1 and the song page opens first.
        if (courseType == "SONG") {
            if (jumpPath == "eye_jump") {
                tv_song.visibility = View.VISIBLE
                tv_course.visibility = View.VISIBLE
                dataList.add("课程")
                dataList.add("儿歌")
                fragmentList.add(ResourceCourseFragment())
                fragmentList.add(ClassSongsFragment())
                isRadioStation()
                currentIndex = dataList.indexOf("儿歌")
                setCurrentColor(tv_song)
            } else if (jumpPath == "eye_resource") {
                tv_word.visibility = View.VISIBLE
                dataList.add("词卡")
                fragmentList.add(ClassWordFragment())
                currentIndex = dataList.indexOf("词卡")
                setCurrentColor(tv_word)
            }
        } else if (courseType == "SPEAKING") {
            if (jumpPath == "eye_jump") {
                tv_course.visibility = View.VISIBLE
                dataList.add("课程")
                fragmentList.add(ResourceCourseFragment())
                isRadioStation()
                currentIndex = dataList.indexOf("课程")
                setCurrentColor(tv_course)
            } else if (jumpPath == "eye_resource") {
                tv_book.visibility = View.VISIBLE
                tv_word.visibility = View.VISIBLE
                dataList.add("绘本")
                dataList.add("词卡")
                fragmentList.add(PbCollectionFragment())
                fragmentList.add(ClassWordFragment())
                currentIndex = dataList.indexOf("绘本")
                setCurrentColor(tv_book)
            }
        } else if (courseType == "PHONICS") {
            if (jumpPath == "eye_jump") {
                tv_course.visibility = View.VISIBLE
                dataList.add("课程")
                fragmentList.add(ResourceCourseFragment())
                isRadioStation()
                currentIndex = dataList.indexOf("课程")
                setCurrentColor(tv_course)
            } else if (jumpPath == "eye_resource") {
                tv_book.visibility = View.VISIBLE
                tv_word.visibility = View.VISIBLE
                dataList.add("绘本")
                dataList.add("词卡")
                fragmentList.add(PbCollectionFragment())
                fragmentList.add(ClassWordFragment())
                currentIndex = dataList.indexOf("绘本")
                setCurrentColor(tv_book)
            }
        }
        // Built here but attached only in onEnterAnimationEnd; the adapter gets the same
        // fragmentList order that dataList mirrors.
        pagerAdapter = ClassResourcePagerAdapter(this, classId, fragmentList)
        tv_course.setOnClickListener { onCourseClick() }
        tv_song.setOnClickListener { onSongClick() }
        tv_book.setOnClickListener { onBookClick() }
        tv_word.setOnClickListener { onWordClick() }
        tv_radio_station.setOnClickListener { onRadioStationClick() }
    }

    // Appends the radio tab after the others, so it is the last page when present; it is called
    // only from the eye_jump branches.
    fun isRadioStation() {
        if (hasRadioStation) {
            tv_radio_station.visibility = View.VISIBLE
            dataList.add("电台")
            fragmentList.add(ClassRadioStationFragment())
        } else {
            tv_radio_station.visibility = View.GONE
        }
    }

    // Each event posted under this key, observed with this fragment as lifecycle owner, opens the
    // word animation screen.
    override fun initViewObservable() {
        ///专门接收字精灵跳动功能
        LiveEventBus.get("event_start_word_play_fragment", WordParam::class.java)
            .observe(this) { wordParam ->
                startGifFragment(wordParam)
            }
    }

    // Builds the screen by its ARouter path, and nothing opens if the result is not a BaseFragment
    // or checkNeedLogin() returns true. Otherwise the event's sentence and class id are passed as
    // arguments, and the screen starts with the default vertical animation.
    private fun startGifFragment(wordParam: WordParam) {
        val fragment = ARouter.getInstance().build("/expand/GifWordFragment").navigation()
        if (fragment is BaseFragment) {
            if (checkNeedLogin()) return
            val bundle = Bundle()
            bundle.putString("sentence", wordParam.sentence)
            bundle.putString("classId", wordParam.classId)
            fragment.arguments = bundle
            withDefaultVerticalAnimator().start(fragment)
        }
    }

    /* 设置viewPager当前显示item */
    private fun setCurrentItem(data: String) {
        // The position is the label's index in dataList; in the song example, 电台 maps to page 2.
        view_pager.currentItem = dataList.indexOf(data)
    }

    /* 设置顶部item文字颜色 */
    private fun setCurrentColor(textView: TextView) {
        // Every tab is first reset to the same inactive color, then the selected one gets
        // font_222222, so exactly one tab looks active.
        tv_course.setTextColor(Color.parseColor("#968122"))
        tv_song.setTextColor(Color.parseColor("#968122"))
        tv_book.setTextColor(Color.parseColor("#968122"))
        tv_word.setTextColor(Color.parseColor("#968122"))
        tv_radio_station.setTextColor(Color.parseColor("#968122"))
        textView.setTextColor(resources.getColor(R.color.font_222222))
    }

    // Each tab click recolors the header and selects the page by its label. All handlers except
    // this one first log a formal or trial analytics event.
    private fun onCourseClick() {
        setCurrentColor(tv_course)
        setCurrentItem("课程")
    }

    private fun onSongClick() {
        if (isFormalClass) {
            SensorsEventUtil.onClickEvent("app_course_offical_song_btn_click")
        } else {
            SensorsEventUtil.onClickEvent("app_course_trail_song_btn_click")
        }
        setCurrentColor(tv_song)
        setCurrentItem("儿歌")
    }

    private fun onBookClick() {
        if (isFormalClass) {
            SensorsEventUtil.onClickEvent("app_course_offical_book_btn_click")
        } else {
            SensorsEventUtil.onClickEvent("app_course_trail_book_btn_click")
        }
        setCurrentColor(tv_book)
        setCurrentItem("绘本")
    }

    private fun onWordClick() {
        if (isFormalClass) {
            SensorsEventUtil.onClickEvent("app_course_offical_word_btn_click")
        } else {
            SensorsEventUtil.onClickEvent("app_course_trail_word_btn_click")
        }
        setCurrentColor(tv_word)
        setCurrentItem("词卡")
    }

    private fun onRadioStationClick() {
        if (isFormalClass) {
            SensorsEventUtil.onClickEvent("app_course_offical_fm_btn_click")
        } else {
            SensorsEventUtil.onClickEvent("app_course_trail_fm_btn_click")
        }
        setCurrentColor(tv_radio_station)
        setCurrentItem("电台")
    }

    // The adapter is attached only after the enter animation, and then the start page from
    // initView is shown. Because pagerAdapter is lateinit, initView must have run before this or
    // the access throws.
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view_pager.adapter = pagerAdapter
        view_pager.currentItem = currentIndex
    }


}
