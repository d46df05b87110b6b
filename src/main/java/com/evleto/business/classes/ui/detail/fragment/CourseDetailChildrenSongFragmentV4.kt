/*
 * Shows the detail screen of a song course. The caller's CourseDetailParam is read from the
 * arguments and passed to CourseDetailViewModel, and each bean the view model emits is rendered
 * into the section views, after which the content is shown and the rate, review and notification
 * popups are triggered. A scroll listener fades in a floating top bar, and a global layout
 * listener, active only while the fragment is visible, resizes the container when the navigation
 * bar appears or disappears. isFirstLoad decides whether becoming visible refetches.
 * layoutComplete and recordNavBarVisible link fullLinearLayout to onGlobalLayout.
 * CoinCount.totalAddCoins is reset at both creation and destruction.
 */
package com.evleto.business.classes.ui.detail.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.blankj.utilcode.util.BarUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.ui.detail.ShowRateDialogHelper
import com.evleto.business.classes.ui.detail.ShowReviewPopupHelper
import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.business.classes.ui.song.CoinCount
import com.evleto.business.classes.widget.ZoomNestedScrollView
import com.evleto.business.classes.widget.detail.LearningTargetDescriptionView
import com.evleto.business.classes.widget.detail.MusicView
import com.evleto.business.classes.widget.detail.OtherBabyView
import com.evleto.business.classes.widget.detail.ParentExpandView
import com.evleto.business.classes.widget.detail.TeacherDescriptionView
import com.evleto.business.classes.widget.detail.TitleView
import com.evleto.business.classes.widget.detail.WordCardView
import com.evleto.business.classes.widget.detail.lesson.LessonDescriptionView
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.utils.GameListenUtils
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.component.core.utils.helper.CourseDetailParam
import com.evleto.component.core.utils.helper.StudyReportHelper
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUiDelay
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.ArrayList

/**
 * 儿歌课程详情页.
 */
class CourseDetailChildrenSongFragmentV4 : AppMVVMFragment(), OnGlobalLayoutListener {

    /**
     * The getter returns the mutable field, so a value given to setLayoutId only takes effect if
     * it is set before the layout id is read.
     */
    override fun getLayoutId(): Int = layoutId
    private var layoutId = R.layout.classes_fragment_course_detail
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun initParam() {
        super.initParam()
        // Stays null when there are no arguments or no parcel under this key; getData then sends
        // no request.
        courseDetailParam = arguments?.getParcelable("course_detail_param")
    }


    //标题
    override fun getTitle(): String? {
        return null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun initViewObservable() {
        // Each emission re-renders every section. The bean's courseTitle is replaced by the
        // caller's title, or by null when no param was passed.
        mViewModel.mCourseDetailBean.observe(this, { bean ->
            mCourseDetailBean = bean
            mCourseDetailBean?.courseTitle = courseDetailParam?.title
            initViewWithData()
        })
    }

    override fun getViewModel(): BaseViewModel<*>? {
        return mViewModel
    }

    private var courseDetailParam: CourseDetailParam? = null

    private var screenHeight = 0
    private var screenWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // totalAddCoins is a static counter shared across screens; it is also reset in onDestroy,
        // so each instance starts and ends at zero.
        CoinCount.totalAddCoins = 0

        // Measured through the activity, so it is 0 if the fragment is not yet attached; the width
        // uses the application context instead.
        screenHeight = getScreenHeight()
        screenWidth = QMUIDisplayHelper.getScreenWidth(BobbyApplication.getInstance())
    }

    private val mViewModel: CourseDetailViewModel by viewModels()
    private var mSongCoursePlayer: SongCoursePlayer? = null
    private var mCourseDetailBean: CourseDetailBean? = null

    /**
     * 150dp converted to pixels, for example 450 px at density 3.
     */
    private val SCROLL_HEIGHT = 150f.dp2px()
    override fun initView() {
        showLoading()
        requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail).setOnScrollListener { _, scrollY, _, _ ->
            if (scrollY * 1.0f / SCROLL_HEIGHT <= 1.0f && scrollY * 1.0f / SCROLL_HEIGHT >= 0.0f) {
                requireView().findViewById<ConstraintLayout>(R.id.constraint_top_drift).alpha = scrollY * 1.0f / SCROLL_HEIGHT

            }

        }

        // Registers the cover image inside the scroll view as the view ZoomNestedScrollView zooms.
        requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail).setZoomView(requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail).findViewById<View>(R.id.iv_cover_classes_detail_title))

        requireView().findViewById<ImageView>(R.id.iv_back_drift).setOnClickListener {
            onBackPressedSupport()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        activity?.let {
            //获取Status bar的高度
            val statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(it)
            // Top padding equal to the status bar height keeps the floating bar's contents below
            // the status bar.
            requireView().findViewById<ConstraintLayout>(R.id.constraint_top_drift).setPadding(0, statusbarHeight, 0, 0)
        }

        // Started once here and stopped in onDestroy. Each data item is forwarded with the
        // activity, and dropped if the fragment is detached.
        gameListenUtils.startListenGame { data ->
            activity?.let {
                StudyReportHelper.onCourseDetailListenGameData(it, data)
            }
        }

    }

    override fun onSupportVisible() {
        //判断是否显示评星弹窗.
        if (ShowRateDialogHelper.getInstance().isShow) return

        super.onSupportVisible()
        // Registers the global layout listener; onSupportInvisible removes it, so nav bar changes
        // are tracked only while visible.
        fullLinearLayout()

        // 首次加载不走这个处理
        if (isFirstLoad) return

        // Only reached after loadData has run once; from then on every return to visibility
        // schedules CourseDetailChildrenSongFragmentV4GetData after 250 ms.
        runOnUiDelay(250L, CourseDetailChildrenSongFragmentV4GetData)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        removeLayoutListener()
    }

    /**
     * True until loadData runs, so visibility before the first load does not schedule a refetch.
     */
    private var isFirstLoad = true

    override fun loadData() {
        super.loadData()
        isFirstLoad = false

        getData()
    }

    internal fun getData() {
        courseDetailParam?.let {
            // The include flags are passed on unchanged; the result comes back through
            // mCourseDetailBean, observed in initViewObservable.
            mViewModel.getFourthChildrenSongDetail(it.courseId, it.classId, it.includeRecord, it.includeTeacher, it.includeTodayCoinCount, it.includeOtherRecord)
        }
    }

    /**
     * showContent runs even when the bean is null, which still ends the loading state started in
     * initView.
     */
    private fun initViewWithData() {
        mCourseDetailBean?.let { bean ->

            //标题和音乐播放
            initTitleAndMusic(bean.title, bean.type, bean.poster, bean.studyResourceSlideId?.toInt()
                    ?: 0, bean.id)

            //课程描述, 家长拓展, 生词卡
            initLessonDesp(bean)
            // Sections are filled in order, and otherManage runs only after all of them, so the
            // popups appear over a populated page.
            initParentExpand(bean)
            initWordCard(bean)
            //老师点评
            initTeacherDesp(bean.type, bean.teachers)
            //目标
            initLearningTargetDesp(bean.type, bean.target)
            //其他宝贝的课堂表现
            initOtherBaby(bean.type, bean.otherBabyRecords)
            //图片底部背景
            initBottomImageView(bean.type)

            otherManage(bean)
        }
        showContent()
    }

    private fun otherManage(bean: CourseDetailBean) {
        // A missing class id is passed to the rate dialog as an empty string.
        ShowRateDialogHelper.getInstance().showRateDialog(this, mViewModel, bean, courseDetailParam?.classId?.toString()
                ?: "")
        CourseDetailHelper.showNotificationPop(activity, bean.clazz?.type)
        // Here a missing class id becomes the text "null", because toString is called on the
        // nullable value.
        ShowReviewPopupHelper.getInstance().showReviewPopup(this, mViewModel, courseDetailParam?.classId.toString(), bean.id.toString())
        //发送课程星级
        if (mCourseDetailBean?.record != null) {
            // Posted only when the bean has a record; recordStar is sent as a String and may
            // itself be null.
            LiveEventBus.get("EVENT_EXIT_DETAIL_TO_CLASSES_TAB", String::class.java).post(mCourseDetailBean?.recordStar)
        }

    }

    //标题和音乐播放
    private fun initTitleAndMusic(title: String, type: String?, poster: String?, slideId: Int, courseId: Int) {
        //背景图
        requireView().findViewById<TitleView>(R.id.title_view_course_detail)?.setData(poster)
        //返回
        requireView().findViewById<TitleView>(R.id.title_view_course_detail)?.onBackListener = {
            onBackPressedSupport()
        }

        //浮动
        requireView().findViewById<TextView>(R.id.tv_title_drift)?.text = title

        //音乐播放, 所有课程都显示音乐播放器.
        requireView().findViewById<MusicView>(R.id.music_view_course_detail).visibility = View.VISIBLE
        // The spacer is shown together with the music player, which is made visible for every
        // course.
        requireView().findViewById<Space>(R.id.space_music_view_course_detail).visibility = View.VISIBLE
        requireView().findViewById<MusicView>(R.id.music_view_course_detail).setData(this, type, courseDetailParam?.classId, slideId, courseId)

    }

    //课程描述
    private fun initLessonDesp(bean: CourseDetailBean) {
        // Passes the same gameListenUtils that initView started, so the lesson view shares that
        // listener.
        requireView().findViewById<LessonDescriptionView>(R.id.lessson_desp_view_course_detail)?.setData(gameListenUtils, courseDetailParam?.classId,courseDetailParam?.classType, this, bean, mViewModel)
    }

    //家长拓展
    private fun initParentExpand(bean: CourseDetailBean) {
        //家长拓展
        requireView().findViewById<ParentExpandView>(R.id.parent_expand_view_course_detail)?.visibility = View.VISIBLE
        //有家长报告才显示报告入口.
        if (bean.parentRecord != null) {
            // The report entry is shown only when parentRecord is present and hidden otherwise.
            requireView().findViewById<ConstraintLayout>(R.id.cons_report_container)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_report_container)?.visibility = View.GONE
        }
        //跳转到家长报告
        requireView().findViewById<ParentExpandView>(R.id.parent_expand_view_course_detail)?.setReportClickListener {
            // The report click is handled by LessonDescriptionView, which receives the whole bean.
            requireView().findViewById<LessonDescriptionView>(R.id.lessson_desp_view_course_detail)?.gotoV4ChildrenExpandReport(bean)
        }

        //家长拓展
        requireView().findViewById<ParentExpandView>(R.id.parent_expand_view_course_detail)?.setImageClickListener {
            // A missing class id becomes 0; the label is passed as written.
            requireView().findViewById<LessonDescriptionView>(R.id.lessson_desp_view_course_detail)?.gotoParents(courseDetailParam?.classId
                    ?: 0, bean.id, bean.type, "家长拓展")
        }
    }


    // 生词卡
    private fun initWordCard(bean: CourseDetailBean) {
        val words = bean.words
        val babyWord = bean.babyWords
        val parentWord = bean.parentWords
        // Each of the three lists is handled on its own: a null or empty list hides its card view,
        // and otherwise the view is shown and filled with its setter.
        if (words.isNullOrEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail).visibility = View.GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail).visibility = View.VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail).setWordData(this, words, bean)
        }
        if (babyWord.isNullOrEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail).visibility = View.GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail).visibility = View.VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail).setKeyWordsData(this, babyWord)
            // Only the baby word card gets a top margin, of 24dp by default, and only when it is
            // shown.
            setMargin(requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail))
        }
        if (parentWord.isNullOrEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail).visibility = View.GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail).visibility = View.VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail).setSpokenData(this, parentWord)
        }
    }

    //老师点评
    //list 老师数据
    //type 课次类型
    private fun initTeacherDesp(type: String?, list: ArrayList<CourseDetailBean.TeachersBean>?) {
        // A null or empty teacher list hides the whole teacher section.
        if (list.isNullOrEmpty()) {
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail).visibility = View.GONE
        } else {
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail).visibility = View.VISIBLE
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail).setData(activity, type, list)
        }
    }

    // 学习目标
    // target 学习目标内容
    // type 课次类型
    private fun initLearningTargetDesp(type: String?, target: String?) {
        // TextUtils.isEmpty treats both null and "" as empty, so the let on the else branch always
        // runs; a null type is passed as "".
        if (TextUtils.isEmpty(target)) {  //知识目标为空,则下面知识目标也不显示
            requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).visibility = View.GONE
        } else {
            requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).visibility = View.VISIBLE
            target?.let { requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).setData(type
                    ?: "", it) }
        }
    }

    //其他宝贝的课堂表现
    private fun initOtherBaby(type: String?, list: ArrayList<CourseDetailBean.OtherBabyBean>?) {
        // A null or empty list hides the section; otherwise the current bean is passed along with
        // the list.
        if (list.isNullOrEmpty()) {
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail).visibility = View.GONE
        } else {
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail).visibility = View.VISIBLE
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail).setData(type, list, this.mCourseDetailBean)
        }
    }

    //底部背景, 统一使用同一张图片
    private fun initBottomImageView(type: String?) {
        loadImage(R.drawable.classes_ic_song_bottom_bg)
    }

    private fun loadImage(@DrawableRes resId: Int) {
        if (resId == 0) return
        try {
            // Decoding with inJustDecodeBounds reads only the image size and allocates no bitmap.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(resources, resId, options)
            val width = options.outWidth
            // Scales the height to the screen width while keeping the aspect ratio: a 750x300
            // image on a 1080 px wide screen gives 1080 / 750 * 300 = 432.
            val height: Float = screenWidth.toFloat() / width * options.outHeight
            val bottomImage = requireView().findViewById<ImageView>(R.id.iv_bottom_course_detail)
            val params = bottomImage?.layoutParams
            params?.height = height.toInt()

        } catch (e: Exception) {
            // Failures are caught only around the sizing step; the image resource is still set
            // below.
            e.printStackTrace()
        }
        requireView().findViewById<ImageView>(R.id.iv_bottom_course_detail)?.setImageResource(resId)
    }

    /**
     * Created on first access, which is the startListenGame call in initView.
     */
    private val gameListenUtils: GameListenUtils by lazy(CourseDetailChildrenSongFragmentV4GameListenUtilsInitializer)

    /**
     * Creates one SongCoursePlayer on first access and returns that same instance afterwards.
     */
    override val player: SongCoursePlayer get() {
        if (mSongCoursePlayer == null) {
            mSongCoursePlayer = SongCoursePlayer()
        }
        return mSongCoursePlayer!!
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Posts true on this bus key each time the view is destroyed.
        LiveEventBus.get<Any>("event_activation_exchange_success").post(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the game listener, clears the coin counter and resets the rate dialog helper. It
        // also removes the layout listener in case the fragment was still visible.
        gameListenUtils.stopListenGame()
        CoinCount.totalAddCoins = 0

        ShowRateDialogHelper.getInstance().reset()
        removeLayoutListener()
    }

    /**
     * Only the top margin is changed, and only when the params are MarginLayoutParams; otherwise
     * the call does nothing.
     */
    private fun setMargin(view: View, margin: Int = 24f.dp2px()) {
        val layoutParams = view.layoutParams
        val lp = layoutParams as? ViewGroup.MarginLayoutParams
        lp?.topMargin = margin
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on the first.
        ShowRateDialogHelper.getInstance().setLayoutTranslation()
    }

    private fun fullLinearLayout() {
        // post defers the work until the views have been laid out, so the scroll view's height is
        // known. The container's minimum height then equals the viewport, even for short content.
        requireView().findViewById<LinearLayout>(R.id.ll_container)?.post {
            // LinearLayout的最小高度设为滚动视图的高度.
            requireView().findViewById<LinearLayout>(R.id.ll_container)?.minimumHeight = requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail).height
            // Marks the baseline as ready and records the current nav bar state. onGlobalLayout
            // compares against this state and ignores events until it is set.
            layoutComplete = true
            recordNavBarVisible = isNavBarVisible()
        }
        // Added at once, before the posted block runs; events that arrive earlier are ignored
        // through layoutComplete.
        addLayoutListener()
    }

    /**
     * Set to true once and never cleared in this class.
     */
    private var layoutComplete = false
    private var recordNavBarVisible = false

    override fun onGlobalLayout() {
        if (layoutComplete) {
            // isNavBarVisibleChange also updates recordNavBarVisible, so each change is acted on
            // only once.
            if (isNavBarVisibleChange()) {
                if (activity == null) return
                if (recordNavBarVisible) {
                    // The nav bar has just appeared: the container height becomes the screen's
                    // real height minus the nav bar height.
                    if (requireView().findViewById<LinearLayout>(R.id.ll_container)?.layoutParams != null) requireView().findViewById<LinearLayout>(R.id.ll_container)?.layoutParams?.height = (screenHeight - BarUtils.getNavBarHeight())
                    requireView().findViewById<LinearLayout>(R.id.ll_container)?.requestLayout()
                } else {
                    val layoutParams = requireView().findViewById<LinearLayout>(R.id.ll_container)?.layoutParams
                    // The nav bar has just been hidden: the container grows to the full screen
                    // height if it is shorter. The spacer takes the rest, for example 2340 - 1500
                    // - 432 - 96 = 312 px, where 96 is 32dp at density 3.
                    if (layoutParams != null && layoutParams.height < screenHeight) {
                        layoutParams.height = screenHeight
                        requireView().findViewById<Space>(R.id.space_course_detail)?.layoutParams?.height = screenHeight - requireView().findViewById<RelativeLayout>(R.id.rel_course_detail).height - requireView().findViewById<ImageView>(R.id.iv_bottom_course_detail).height - 32f.dp2px()
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_container)?.requestLayout()
                }
            }
        }
    }

    private fun removeLayoutListener() {
        // Uses the removal method available from API 16, and the older name below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        } else {
            mRootView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
        }
    }

    private fun addLayoutListener() {
        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun getScreenHeight(): Int {
        // Without a WindowManager, for example when detached, it falls back to displayMetrics, and
        // to 0 when there is no activity.
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager == null) {
            val displayMetrics = activity?.resources?.displayMetrics
            return displayMetrics?.heightPixels ?: 0
        }
        val point = Point()
        // getRealSize includes system decoration areas such as the navigation bar, while getSize
        // excludes them, so the result depends on the API level.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.defaultDisplay.getRealSize(point)
        } else {
            windowManager.defaultDisplay.getSize(point)
        }
        return point.y
    }

    private fun isNavBarVisible(): Boolean {
        // Reports false when the fragment is detached.
        return activity?.let { activity -> BarUtils.isNavBarVisible(activity) }
                ?: false
    }

    /**
     * Compares with the last recorded state and stores the new one, so two calls with no change in
     * between return true at most once.
     */
    private fun isNavBarVisibleChange(): Boolean {
        val navBarVisible = isNavBarVisible()
        val isChange = recordNavBarVisible != navBarVisible
        recordNavBarVisible = navBarVisible
        return isChange
    }

}
