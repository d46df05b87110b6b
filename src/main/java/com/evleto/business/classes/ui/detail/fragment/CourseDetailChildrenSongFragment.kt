/*
 * Shows a song-course detail screen: the course detail is requested through the view model using
 * the parcelable argument, and each emitted bean fills a column of section views, hiding sections
 * whose data is empty. A scroll listener fades in the top bar, and a game-listen callback either
 * opens the baby course report or forwards the result to StudyReportHelper. After the fragment
 * becomes visible, the container's minimum height is matched to the scroll view, and a global
 * layout listener resizes the container when navigation bar visibility flips. The listener is
 * added in onSupportVisible and removed in onSupportInvisible. loadData performs the first fetch;
 * later visibility only schedules the delayed action.
 */
package com.evleto.business.classes.ui.detail.fragment

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.BarUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.ui.detail.ShowRateDialogHelper
import com.evleto.business.classes.ui.detail.ShowReviewPopupHelper
import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.business.classes.ui.song.CoinCount
import com.evleto.business.classes.ui.song.v3.ClassBabyCourseReportFragment
import com.evleto.business.classes.widget.ZoomNestedScrollView
import com.evleto.business.classes.widget.detail.EyeView
import com.evleto.business.classes.widget.detail.LearningTargetDescriptionView
import com.evleto.business.classes.widget.detail.MusicView
import com.evleto.business.classes.widget.detail.OtherBabyView
import com.evleto.business.classes.widget.detail.TeacherDescriptionView
import com.evleto.business.classes.widget.detail.TitleView
import com.evleto.business.classes.widget.detail.WordCardView
import com.evleto.business.classes.widget.detail.lesson.LessonDescriptionView
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.router.navigateFragment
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

class CourseDetailChildrenSongFragment : AppMVVMFragment(),
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Filled in initParam from the "course_detail_param" argument. If it is missing, getData does
     * nothing and the section views receive null class ids and a null title.
     */
    private var courseDetailParam: CourseDetailParam? = null
    override fun initParam() {
        super.initParam()
        courseDetailParam = arguments?.getParcelable("course_detail_param")
    }

    private val mViewModel: CourseDetailViewModel by viewModels()

    override fun getTitle(): String? = null    // 不要标题栏
    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun getLayoutId() = R.layout.classes_fragment_course_detail


    override fun initViewObservable() {
        // Each emission replaces the cached bean and stamps courseTitle from the argument before
        // rendering, so every section view handed the bean sees that title. A null emission clears
        // the cache, and initViewWithData then only switches to content.
        mViewModel.mCourseDetailBean.observe(this) {
            mCourseDetailBean = it
            if (it != null) {
                it.courseTitle = courseDetailParam?.title
            }
            initViewWithData()
        }
    }

    /**
     * The scroll distance in pixels over which the top bar fades. If it were 450 px, scrolling 225
     * px would give an alpha of 0.5.
     */
    private val SCROLL_HEIGHT = dp2px(150f)
    private var mCourseDetailBean: CourseDetailBean? = null
    /**
     * Stays true until loadData runs. onSupportVisible uses it to skip the delayed action on the
     * first show, because loadData is already fetching.
     */
    private var isFirstLoad = true
    private var mSongCoursePlayer: SongCoursePlayer? = null
    private val gameListenUtils: GameListenUtils by lazy {
        GameListenUtils()
    }
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This shared counter is zeroed here and again in onDestroy, so a value left by an earlier
        // screen does not carry into this one.
        CoinCount.totalAddCoins = 0
        // Measured once, with the activity already attached. On API 17 and later, getRealSize
        // gives the full display height, including the navigation bar area that onGlobalLayout
        // subtracts.
        screenHeight = getScreenHeight()
        screenWidth = QMUIDisplayHelper.getScreenWidth(BobbyApplication.getInstance())
    }

    override fun initView() {
        showLoading()
        requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail)
            .setOnScrollListener { _, scrollY, _, _ ->
                val alpha = scrollY * 1.0f / SCROLL_HEIGHT
                // Values outside 0..1 are ignored, so the bar keeps its last in-range alpha, for
                // example after a fast scroll past SCROLL_HEIGHT.
                if (alpha > 1f || alpha < 0f) {
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.constraint_top_drift).alpha =
                        alpha
                }
            }
        requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail).setZoomView(requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail).findViewById(R.id.iv_cover_classes_detail_title))
        requireView().findViewById<ImageView>(R.id.iv_back_drift).setOnClickListener {
            onBackPressedSupport()
        }
        activity?.let {
            // Pads the drift bar by the status bar height so its content starts below the status
            // bar.
            val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(it)
            requireView().findViewById<ConstraintLayout>(R.id.constraint_top_drift)
                .setPadding(0, statusBarHeight, 0, 0)
        }

        gameListenUtils.startListenGame { map ->
            activity?.let {
                // For NEW_CHILDREN_SONG courses, a game result opens the report fragment with the
                // class and course ids as strings and returns early. Any other type forwards the
                // result map to StudyReportHelper. Nothing happens when the fragment is detached
                // from its activity.
                if (mCourseDetailBean != null && "NEW_CHILDREN_SONG" == mCourseDetailBean!!.type) {
                    val bundle = Bundle()
                    bundle.putString("class_id",mCourseDetailBean?.clazz?.id?.toString())
                    bundle.putString("course_id",mCourseDetailBean?.id.toString())
                    this@CourseDetailChildrenSongFragment.navigateFragment(ClassBabyCourseReportFragment(),true, bundle)
                    return@startListenGame
                }

                StudyReportHelper.onCourseDetailListenGameData(it, map)
            }
        }
    }

    override fun onSupportVisible() {
        // While the rate dialog helper reports it is showing, this returns before super, so
        // neither the layout work nor the delayed action runs.
        if (ShowRateDialogHelper.getInstance().isShow) return
        super.onSupportVisible()
        // Re-registers the global layout listener each time the fragment becomes visible;
        // onSupportInvisible removes it again.
        fullLinearLayout()
        if (isFirstLoad) {
            return
        }
        runOnUiDelay(250L, CourseDetailChildrenSongFragmentGetData)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        removeLayoutListener()
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }


    override fun loadData() {
        super.loadData()
        // Cleared before fetching so that later onSupportVisible calls schedule the delayed
        // action.
        isFirstLoad = false
        getData()
    }

    fun getData() {
        // Passes the argument's ids and include flags unchanged; does nothing when no argument was
        // given.
        courseDetailParam?.let {
            mViewModel.getChildrenSongDetail(
                it.courseId,
                it.classId,
                it.includeRecord,
                it.includeTeacher,
                it.includeTodayCoinCount,
                it.includeOtherRecord
            )
        }
    }


    /**
     *Describe 初始化中间数据布局
     */
    private fun initViewWithData() {
        mCourseDetailBean?.let { bean ->
            val slideShowId = bean.studyResourceSlideId?.toInt() ?: 0
            initTitleAndMusic(bean.title, bean.type, bean.poster, slideShowId, bean.id)
            initLessonDesp(bean)
            initWordCard(bean)
            initTeacherDesp(bean.type, bean.teachers)
            initLearningTargetDesp(bean.type, bean.target)
            initOtherBaby(bean.type, bean.otherBabyRecords)
            initBottomImageView(bean.type)
            otherManage(bean)
        }
        // Runs even when the bean is null, so the loading state shown in initView always ends.
        showContent()
    }

    private fun otherManage(courseDetailBean: CourseDetailBean) {
        // Runs on every data emission. With a null class id, the rate dialog receives an empty
        // string, while the review popup below receives classId.toString(), which is the text
        // "null".
        ShowRateDialogHelper.getInstance().showRateDialog(
            this@CourseDetailChildrenSongFragment, mViewModel,
            courseDetailBean, courseDetailParam?.classId?.let { it.toString() }.orEmpty())

        CourseDetailHelper.showNotificationPop(
            activity, courseDetailBean.clazz?.type?.let { it }
        )

        ShowReviewPopupHelper.getInstance().showReviewPopup(
            this, mViewModel, courseDetailParam?.classId.toString(), courseDetailBean.id.toString()
        )
        // Posts the record star on the event bus only when the course has a record.
        if(mCourseDetailBean?.record != null) {
            LiveEventBus.get("EVENT_EXIT_DETAIL_TO_CLASSES_TAB",String::class.java).post(mCourseDetailBean?.recordStar)
        }
    }


    /**
     *Describe 标题
     */
    private fun initTitleAndMusic(
        title: String?, courseType: String?, poster: String?,
        slideShowId: Int, id: Int
    ) {
        requireView().findViewById<TitleView>(R.id.title_view_course_detail)?.setData(poster)
        requireView().findViewById<TitleView>(R.id.title_view_course_detail)
            ?.onBackListener = { onBackPressedSupport() }
        requireView().findViewById<TextView>(R.id.tv_title_drift)?.text = title
        // The music view and its spacer are always shown. The eye view is shown only for
        // NEW_CHILDREN_SONG and is otherwise left at its layout visibility.
        requireView().findViewById<MusicView>(R.id.music_view_course_detail).visibility = VISIBLE
        requireView().findViewById<Space>(R.id.space_music_view_course_detail).visibility = VISIBLE
        requireView().findViewById<MusicView>(R.id.music_view_course_detail).setData(
            this,
            courseType,
            courseDetailParam?.classId,
            slideShowId,
            id
        )

        if ("NEW_CHILDREN_SONG" == courseType) {
            requireView().findViewById<EyeView>(R.id.eye_view_course_detail).visibility = VISIBLE
            requireView().findViewById<EyeView>(R.id.eye_view_course_detail).setData(
                this,
                courseType,
                courseDetailParam?.classId,
                slideShowId,
                id
            )
        }
    }

    /**
     *Describe 歌词歌曲讲解
     */
    private fun initLessonDesp(courseDetailBean: CourseDetailBean) {
        // Shares this fragment's gameListenUtils instance, so the lesson view uses the same
        // listener that initView started.
        requireView().findViewById<LessonDescriptionView>(R.id.lessson_desp_view_course_detail)
            ?.setData(
                gameListenUtils,
                courseDetailParam?.classId,
                courseDetailParam?.classType,
                this,
                courseDetailBean,
                mViewModel
            )
    }

    /**
     *Describe 词卡
     */
    private fun initWordCard(courseDetailBean: CourseDetailBean) {
        // Each of the three lists drives its own card independently. Null or empty hides the card;
        // otherwise the card is shown and filled through its matching setter.
        val words = courseDetailBean.words
        val babyWords = courseDetailBean.babyWords
        val parentWords = courseDetailBean.parentWords
        //老师讲解
        if (words == null || words.isEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail).visibility =
                GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail).visibility =
                VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail)
                .setWordData(this, words, courseDetailBean)
        }
        //宝宝追读
        if (babyWords == null || babyWords.isEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail).visibility =
                GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail).visibility =
                VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail)
                .setBabyWordData(this, babyWords)
        }
        //家长学习
        if (parentWords == null || parentWords.isEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail).visibility =
                GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail).visibility =
                VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail)
                .setParentWordData(this, parentWords)
        }
    }

    /**
     *Describe 老师简介
     */
    private fun initTeacherDesp(courseType: String?, teacherBeans: ArrayList<CourseDetailBean.TeachersBean>?) {
        // A null or empty teacher list hides the section; otherwise it is shown and given the
        // activity, type and teachers.
        if (teacherBeans == null || teacherBeans.isEmpty()) {
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail).visibility = GONE
        } else {
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail).visibility = VISIBLE
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail).setData(
                activity,
                courseType,
                teacherBeans
            )
        }
    }

    /**
     *Describe 儿歌目标
     */
    private fun initLearningTargetDesp(courseType: String?, target: String?) {
        // TextUtils.isEmpty is true for null and "", so only non-empty text shows the section. The
        // inner null check lets target be passed as non-null.
        if (!TextUtils.isEmpty(target)) {
            requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).visibility = VISIBLE
            if (target != null) {
                requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).setData(
                    courseType ?: "", target
                )
            }
        } else {
            requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).visibility = GONE
        }
    }

    /**
     *Describe 其他宝贝
     */
    private fun initOtherBaby(
        courseType: String?,
        otherBabyBeans: ArrayList<CourseDetailBean.OtherBabyBean>?
    ) {
        // A null or empty list hides the section; otherwise the view gets the list together with
        // the whole cached bean.
        if (otherBabyBeans == null || otherBabyBeans.isEmpty()) {
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail).visibility =
                GONE
        } else {
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail).visibility =
                VISIBLE
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail)
                .setData(
                    courseType,
                    otherBabyBeans,
                    mCourseDetailBean
                )
        }
    }

    private fun initBottomImageView(courseType: String?) {
        // courseType is not read here; the same drawable is always loaded.
        loadImage(R.drawable.classes_ic_song_bottom_bg)
    }

    private fun loadImage(image: Int) {
        // A resource id of 0 is treated as no image, and nothing is done.
        if (image == 0) {
            return
        }
        try {
            val options = BitmapFactory.Options()
            // A bounds-only decode reads the image size without allocating pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(resources, image, options)
            val width = options.outWidth
            val height = options.outHeight
            // Keeps the aspect ratio at full screen width. A 750×300 image on a 1080-px-wide
            // screen gives 300 × 1.44 = 432 px.
            val h = height * (screenWidth.toFloat() / width)
            val view: View? = requireView().findViewById(R.id.iv_bottom_course_detail)
            val layoutParams: ViewGroup.LayoutParams? = view?.layoutParams
            layoutParams?.height = h.toInt()
        } catch (e: Exception) {
            // On any failure the height is left as it was, and the image is still set below.
            e.printStackTrace()
        }
        requireView().findViewById<ImageView>(R.id.iv_bottom_course_detail)?.setImageResource(image)
    }

    /**
     * Created on first access and reused for the rest of the fragment's life.
     */
    override val player: SongCoursePlayer get() {
        if (mSongCoursePlayer == null) {
            mSongCoursePlayer = SongCoursePlayer()
        }
        return mSongCoursePlayer!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Posts true on every view destruction, whether or not anything was exchanged.
        LiveEventBus.get<Boolean>("event_activation_exchange_success").post(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        CoinCount.totalAddCoins = 0
        // Stops the listener started in initView.
        gameListenUtils.stopListenGame()
        ShowRateDialogHelper.getInstance().reset()
    }

    override fun onResume() {
        super.onResume()
        ShowRateDialogHelper.getInstance().setLayoutTranslation()
    }

    private var layoutComplete = false
    private var recordNavBarVisible: Boolean = false
    /**
     * The post runs after layout, so the scroll view's measured height is known. The container
     * gets at least that height so content fills the viewport. The baseline navigation bar state
     * is then recorded.
     */
    private fun fullLinearLayout() {
        requireView().findViewById<LinearLayout>(R.id.ll_container)?.post(Runnable {
            requireView().findViewById<LinearLayout>(R.id.ll_container)
                ?.setMinimumHeight(requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail).height)
            layoutComplete = true
            recordNavBarVisible = isNavBarVisible()
        })
        // The listener is added at once, but onGlobalLayout ignores calls until the posted
        // runnable sets layoutComplete.
        addLayoutListener()
    }

    // 监听导航栏显示变化，调整内容高度
    override fun onGlobalLayout() {
        // layoutComplete is checked first so that isNavBarVisibleChange, which overwrites the
        // recorded state, does not run before the baseline exists.
        if (!layoutComplete) return
        if (!isNavBarVisibleChange()) return
        activity ?: return
        // The recorded value now holds the current state. When the bar is visible, the container
        // becomes screen height minus navigation bar height, for example 2340 − 132 = 2208.
        if (recordNavBarVisible) {
            requireView().findViewById<LinearLayout>(R.id.ll_container)?.layoutParams?.height =
                screenHeight - BarUtils.getNavBarHeight()

            requireView().findViewById<LinearLayout>(R.id.ll_container)?.requestLayout()
        } else {
            val height = requireView().findViewById<LinearLayout>(R.id.ll_container)?.layoutParams?.height
            height?.let {
                // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also below screenHeight, so they are
                // replaced by the fixed full height here.
                if (it < screenHeight) {
                    requireView().findViewById<LinearLayout>(R.id.ll_container)?.layoutParams?.height =
                        screenHeight

                    val resizeSpace = requireView().findViewById<Space>(R.id.space_course_detail)?.layoutParams
                    resizeSpace?.let {
                        // The spacer takes whatever height remains: screen height minus the header
                        // layout, the bottom image and 32 dp.
                        resizeSpace.height = screenHeight - requireView().findViewById<RelativeLayout>(R.id.rel_course_detail).height- requireView().findViewById<ImageView>(R.id.iv_bottom_course_detail).height - dp2px(32.0f)
                    }
                }
            }
            requireView().findViewById<LinearLayout>(R.id.ll_container)?.requestLayout()
        }
    }

    private fun removeLayoutListener() {
        // JELLY_BEAN introduced removeOnGlobalLayoutListener; older releases only have the
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        } else {
            mRootView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
        }
    }

    private fun addLayoutListener() {
        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    private fun getScreenHeight(): Int {
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE)
        // Falls back to displayMetrics when no WindowManager is obtained, which includes a
        // detached fragment. In that case the result is 0, because activity is also null.
        val windowManager2 = if (windowManager is WindowManager) windowManager else null
        if (windowManager2 == null) {
            return activity?.resources?.displayMetrics?.heightPixels ?: 0
        }
        val point = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager2.defaultDisplay.getRealSize(point)
        } else {
            windowManager2.defaultDisplay.getSize(point)
        }
        return point.y
    }

    /**
     * Reports false when the fragment has no activity.
     */
    private fun isNavBarVisible(): Boolean {
        val activity = activity
        return if (activity != null) {
            BarUtils.isNavBarVisible(activity)
        } else {
            false
        }
    }

    /**
     * Returns whether visibility differs from the recorded value and stores the current value as a
     * side effect. A second call without any change therefore returns false.
     */
    private fun isNavBarVisibleChange(): Boolean {
        val currentNavBarVisible: Boolean = isNavBarVisible()
        val change: Boolean = recordNavBarVisible != currentNavBarVisible
        recordNavBarVisible = currentNavBarVisible
        return change
    }

}
