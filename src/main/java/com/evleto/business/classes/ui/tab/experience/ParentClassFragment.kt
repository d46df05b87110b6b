/*
 * Shows a parent-class course page. initParam reads a course type from the arguments, loadData
 * asks the view model for matching data, and the observer fills the description text and a
 * RecyclerView of items when the bean arrives. Scrolling the zoomable scroll view fades in a
 * floating title bar over the first 150dp. The observer also caches the bean, which the
 * description popup reads, so that popup does nothing until the first load has finished. List taps
 * go by item type to a web page for articles or a full-screen player for videos.
 */
package com.evleto.business.classes.ui.tab.experience

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.ParentClassBean
import com.evleto.business.classes.data.bean.ParentClassTeacherBean
import com.evleto.business.classes.data.bean.WarmUpAndParentClassRowBean
import com.evleto.business.classes.ui.adapter.PreparationbeforeAndParentClassRvItemAdapter
import com.evleto.business.classes.widget.ZoomNestedScrollView
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.navigateFullScreenActivity
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ParentClassFragment : AppMVVMFragment() {

    private val mViewModel by viewModels<ClassesExperienceViewModel>()

    // 滑动150dp变色完全
    private val SCROLL_HEIGHT = 150f.dp2px()

    //RecycleView间距
    val space: Int = 18f.dp2px()

    /**
     * Set by the observer in initViewObservable and null until the first result arrives; showPopup
     * returns early while it is still null.
     */
    private var mParentClassBean: ParentClassBean? = null

    /**
     * Filled in initParam from the "course_type" argument, or empty when there are no arguments or
     * no such key, and passed unchanged to getParentClass.
     */
    private var type = ""

    // rv适配器
    private val mAdapter = PreparationbeforeAndParentClassRvItemAdapter()


    override fun getLayoutId() = R.layout.classes_fragment_parent_class

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initParam() {
        type = arguments?.getString("course_type") ?: ""
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_cover_classes_detail_title)?.setImageResource(R.drawable.classes_ic_parent_class_top_banner)

        // 浮动标题栏
        initFloatView()
        // rv
        initRv()
        // 返回按钮
        findViewById<ImageView>(R.id.iv_back_classes_detail_title)?.setOnClickListener {
            onBackPressedSupport()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.iv_back_drift)?.setOnClickListener {
            onBackPressedSupport()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 点击介绍
        findViewById<RelativeLayout>(R.id.rel_course_desp)?.setNoFastClick {
            showPopup()
        }

        // 为了第一次加载没有完成时不显示bottom的占位图，给container设置minimumHeight等于ns
        findViewById<LinearLayout>(R.id.ll_container).post {
            findViewById<LinearLayout>(R.id.ll_container).minimumHeight =
                findViewById<ZoomNestedScrollView>(R.id.ns_parent_class).height
        }
    }

    override fun loadData() {
        super.loadData()

        mViewModel.getParentClass(type)

    }

    /**
     * 初始化浮动标题
     */
    private fun initFloatView() {
        // 浮动标题栏
        findViewById<ZoomNestedScrollView>(R.id.ns_parent_class).setOnScrollListener { _, scrollY, _, _ ->
            var alpha = scrollY * 1f / SCROLL_HEIGHT
            // Clamp alpha to 0..1. For example, on a 3x screen 150dp is 450px, so scrollY 225
            // gives 0.5, scrollY 900 gives 2 and is capped to 1, and a negative overscroll value
            // is raised to 0.
            if (alpha > 1) {
                alpha = 1f
            }
            if (alpha < 0) {
                alpha = 0f
            }
            // The floating bar is fully transparent at the top and fully opaque once the scroll
            // reaches SCROLL_HEIGHT.
            findViewById<ConstraintLayout>(R.id.constraint_top_drift).alpha = alpha
        }
        // The cover image is looked up inside the scroll view and registered as the view it zooms.
        findViewById<ZoomNestedScrollView>(R.id.ns_parent_class).setZoomView(findViewById<ZoomNestedScrollView>(R.id.ns_parent_class).findViewById(R.id.iv_cover_classes_detail_title))
        /**
         * 设置顶部padding
         */
        findViewById<ConstraintLayout>(R.id.constraint_top_drift).setPadding(
            0,
            ImmersionBar.getStatusBarHeight(this@ParentClassFragment),
            0,
            0
        )
    }

    /**
     * 初始化RV
     */
    private fun initRv() {
        findViewById<RecyclerView>(R.id.recyclerView_parent_class).run {
            adapter = mAdapter
        }
        // adapter点击事件
        mAdapter.setOnItemClickListener { itemData ->
            //跳APP端原文详情
            if (itemData.type == "ARTICLE") {
                // Only ARTICLE and VIDEO are handled, and a tap on an item of any other type does
                // nothing.
                gotoPublic(itemData)
            } else if (itemData.type == "VIDEO") {
                gotoFullScreenVideo(itemData)
            }
        }

        // 间距
        findViewById<RecyclerView>(R.id.recyclerView_parent_class).addItemDecoration(
            ExperienceItemDecoration(
                space, space, space, space
            )
        )
        // 布局管理器
        findViewById<RecyclerView>(R.id.recyclerView_parent_class).layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // 禁用嵌套滚动
        findViewById<RecyclerView>(R.id.recyclerView_parent_class).isNestedScrollingEnabled = false
    }

    /**
     * The same observer shows content, caches the bean for showPopup, binds the description, fills
     * the list and reveals the bottom image, so each new result replaces all of these.
     */
    override fun initViewObservable() {

        // 数据加载成功
        mViewModel.mParentClassBean.observe(this) {

            showContent()

            // Kept so that showPopup can build the teacher popup later without another request.
            mParentClassBean = it

            // 设置课程简介简述
            findViewById<TextView>(R.id.tv_desp)?.text = it.data?.desc ?: ""


            // A missing course list becomes an empty list, so the adapter is still given data and
            // any old items are replaced.
            val datas = it.data?.courseList ?: arrayListOf()
            // 设置rv数据
            mAdapter.setData(datas)

            // 显示底部图片
            findViewById<ImageView>(R.id.iv_bottom)?.visibility = View.VISIBLE
        }

    }

    /**
     * 展示popup
     */
    private fun showPopup() {
        // Taps before data has loaded are ignored.
        val parentBody = mParentClassBean ?: return
        // 老师信息
        val teacherBean = parentBody.data?.teacher ?: ParentClassTeacherBean("", "", "", "")
        // 课程简介
        val desp = parentBody.data?.desc ?: ""

        // If the fragment has no activity, the method returns without showing anything.
        val popup: ParentClassPopup = activity?.let { ParentClassPopup(it, teacherBean, desp) } ?: return

        XPopup.Builder(context)
            .hasShadowBg(true)
            .asCustom(popup)
            .show()
    }

    /**
     * 打开公众号文章
     */
    private fun gotoPublic(itemData: WarmUpAndParentClassRowBean) {
        context?.let {
            // A null article URL is passed to the web activity as an empty string.
            WebViewManager.startWebActivity(
                it,
                itemData.articleUrl ?: ""
            )
        }
    }

    /**
     * 播放视频
     */
    private fun gotoFullScreenVideo(itemData: WarmUpAndParentClassRowBean) {
        val videoList = arrayListOf<VideoInfo>()

        // A null title or cover becomes an empty string, while videoUrl is passed as it is.
        val videoItem = VideoInfo(
            title = itemData.title ?: "",
            coverUrl = itemData.cover ?: "",
            url = itemData.videoUrl
        )
        videoList.add(videoItem)

        navigateFullScreenActivity(
            videoList,
            videoList
        )
    }

    override fun getTitle(): String? = null

    override fun useCustomLayout(): Boolean = true

    /**
     * requireView throws IllegalStateException when the fragment has no view, so every lookup here
     * must run between view creation and view destruction.
     */
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

}
