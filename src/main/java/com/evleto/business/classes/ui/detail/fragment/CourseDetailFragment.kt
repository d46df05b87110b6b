/*
 * Shows one course's detail page. The fragment reads a CourseDetailParam from its arguments, asks
 * CourseDetailViewModel for the course, and rebuilds every section (title, lesson, word cards,
 * teachers, target, other babies, bottom image) each time mCourseDetailBean emits. For
 * "GRADED_READ" courses the lesson section waits for a separate live-info response. The fragment
 * also acts as its own global layout listener: fullLinearLayout sets a baseline once the scroll
 * view is measured, and onGlobalLayout resizes the container when the navigation bar appears or
 * disappears. The listener is added when the page becomes visible and removed when it becomes
 * invisible.
 */
package com.evleto.business.classes.ui.detail.fragment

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.BarUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.ui.detail.ShowRateDialogHelper
import com.evleto.business.classes.ui.detail.ShowReviewPopupHelper
import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.business.classes.widget.ZoomNestedScrollView
import com.evleto.business.classes.widget.detail.EyeView
import com.evleto.business.classes.widget.detail.LearningTargetDescriptionView
import com.evleto.business.classes.widget.detail.OtherBabyView
import com.evleto.business.classes.widget.detail.TeacherDescriptionView
import com.evleto.business.classes.widget.detail.TitleView
import com.evleto.business.classes.widget.detail.WordCardView
import com.evleto.business.classes.widget.detail.lesson.LessonDescriptionView
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.observeOnce
import com.evleto.component.core.utils.GameListenUtils
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.component.core.utils.helper.CourseDetailParam
import com.evleto.component.core.utils.helper.StudyReportHelper
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.general.core.log.BobbyLogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CourseDetailFragment : AppMVVMFragment(), OnGlobalLayoutListener {

    override fun getLayoutId() = R.layout.classes_fragment_course_detail

    /**
     * Set only in initParam from the "course_detail_param" argument; when it is null, getData
     * sends no request and the page stays in its loading state.
     */
    private var courseDetailParam: CourseDetailParam? = null
    private var mCourseDetailBean: CourseDetailBean? = null

    private val mViewModel: CourseDetailViewModel by viewModels()
    /**
     * Built lazily by CourseDetailFragmentGameListenUtilsInitializer on first use, which is
     * initView; the same instance is then handed to the lesson view and stopped in onDestroy.
     */
    private val gameListenUtils: GameListenUtils by lazy(CourseDetailFragmentGameListenUtilsInitializer)

    override fun getTitle(): String? {
        return null
    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    /**
     * The scroll distance over which the top bar fades from transparent to opaque.
     */
    private val SCROLL_HEIGHT: Int = dp2px(150F)

    override fun initParam() {
        super.initParam()
        courseDetailParam = arguments?.getParcelable<CourseDetailParam>("course_detail_param")
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun initViewObservable() {
        // Fires on every emission, not just the first, so each refetch rebuilds all sections and
        // runs otherManage again. The bean's courseTitle is overwritten with the title from the
        // params each time.
        mViewModel.mCourseDetailBean.observe(this, Observer {
            mCourseDetailBean = it
            mCourseDetailBean?.courseTitle = courseDetailParam?.title
            initViewWithData()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The height is read once here and reused by onGlobalLayout, so later rotation or window
        // changes are not picked up.
        screenHeight = getScreenHeight()
        screenWidth = QMUIDisplayHelper.getScreenWidth(BobbyApplication.getInstance())
    }

    override fun initView() {
        showLoading()
        val scrollView = requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail)
        scrollView.setOnScrollListener { oldX, oldY, x, y ->
            var alpha = oldY * 1f / SCROLL_HEIGHT
            if (alpha > 1) {
                alpha = 1F
            } else if (alpha < 0) {
                alpha = 0F
            }
            requireView().findViewById<ConstraintLayout>(R.id.constraint_top_drift).alpha = alpha
        }
        scrollView.setZoomView(scrollView.findViewById<ImageView>(R.id.iv_cover_classes_detail_title))
        requireView().findViewById<ImageView>(R.id.iv_back_drift).setOnClickListener {
            onBackPressedSupport()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The status bar height is added as top padding so the top bar's content sits below the
        // status bar. Without an activity, no padding is set.
        activity?.let { act ->
            val statusHeight = QMUIStatusBarHelper.getStatusbarHeight(act)
            requireView().findViewById<ConstraintLayout>(R.id.constraint_top_drift).setPadding(0, statusHeight, 0, 0)
        }
        // Each game callback map is forwarded to StudyReportHelper, but only while the fragment
        // still has an activity.
        gameListenUtils.startListenGame { map ->
            activity?.let { act ->
                StudyReportHelper.onCourseDetailListenGameData(act, map)
            }
        }
    }

    override fun onSupportVisible() {
        // While the rate dialog is showing, the whole visible handling is skipped, including
        // super, the layout listener and the refetch.
        if(ShowRateDialogHelper.getInstance().isShow) return
        super.onSupportVisible()
        fullLinearLayout()
        // isFirstLoad stays true until loadData runs, so before that, becoming visible does not
        // trigger a fetch.
        if(isFirstLoad) return
        // On later visits the course is fetched again after 250 ms, using
        // CourseDetailFragmentGetData.
        runOnUiDelay(250L, CourseDetailFragmentGetData)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        removeLayoutListener()
    }
    private var isFirstLoad = true
    override fun loadData() {
        super.loadData()
        isFirstLoad = false
        getData()
    }

    /**
     * Only sends the request; the result comes back through the observer in initViewObservable.
     */
    fun getData() {
        courseDetailParam?.let { param ->
            mViewModel.getCourseDetail(
                param.courseId,
                param.classId,
                param.includeRecord,
                param.includeSign,
                param.includeOtherRecord,
                param.includeStat,
                param.includeStudyResource,
                param.includeTeacher
            )
        }
    }

    private fun initViewWithData() {
        mCourseDetailBean?.let { bean ->
            val recordId = bean.studyResourceSlideId?.toInt() ?: 0
            initTitleAndMusic(bean.title, bean.poster, bean.type, recordId, bean.id)
            // Graded reading courses fetch live info first and fill the lesson section in its
            // callback; all other types fill it at once.
            if ("GRADED_READ" == bean.type) {
                getLiveInfo(bean)
            } else {
                initLessonDesp(bean)
            }
            initWordCard(bean)
            initTeacherDesp(bean.type, bean.teachers)
            initLearningTargetDesp(bean.type, bean.target)
            initOtherBaby(bean.type, bean.otherBabyRecords)
            initBottomImageView(bean.type)
            otherManage(bean)
        }
        // Runs even when the bean is null, so the loading state always ends once data arrives.
        showContent()
    }

    private fun otherManage(bean: CourseDetailBean){
        // A null classId is passed as an empty string here.
        ShowRateDialogHelper.getInstance().showRateDialog(this, mViewModel, bean, courseDetailParam?.classId?.toString()?:"")
        CourseDetailHelper.showNotificationPop(activity, bean.clazz?.type)
        ShowReviewPopupHelper.getInstance().showReviewPopup(this, mViewModel, courseDetailParam?.classId.toString(), bean.id.toString())
        // The exit event is posted only when the course has a record, and it carries recordStar.
        if(mCourseDetailBean?.record != null){
            LiveEventBus.get("EVENT_EXIT_DETAIL_TO_CLASSES_TAB", String::class.java).post(mCourseDetailBean?.recordStar)
        }
    }

    private fun getLiveInfo(bean: CourseDetailBean) {
        // The one-shot observer is registered before the request so the response cannot be missed.
        // The live fields are written into the same bean object that mCourseDetailBean holds, so
        // later readers see them.
        mViewModel.mLiveResponseBean.observeOnce(this) { res ->
            bean.apply {
                this.liveState = res.liveType
                this.channelId = res.liveChannelId.toString()
                this.vid = res.info?.vid.orEmpty()
            }
            initLessonDesp(bean)
        }
        mViewModel.getLiveInfo("INFO", bean.clazz?.id?.toString().orEmpty(), bean.id.toString())
    }

    private fun initTitleAndMusic(title: String, url: String, type: String, recordId: Int, courseId: Int) {
        requireView().findViewById<TitleView>(R.id.title_view_course_detail)?.setData(url)
        requireView().findViewById<TitleView>(R.id.title_view_course_detail)?.onBackListener = { onBackPressedSupport() }

        requireView().findViewById<TextView>(R.id.tv_title_drift)?.let {
            it.text = title
        }

        // The eye view and its spacer are made visible only for "COURSE" and "PHONICS"; for other
        // types they keep the visibility set by the layout.
        if ("COURSE" == type || "PHONICS" == type) {
            requireView().findViewById<Space>(R.id.space_music_view_course_detail).visibility = View.VISIBLE
            requireView().findViewById<EyeView>(R.id.eye_view_course_detail).visibility = View.VISIBLE
            requireView().findViewById<EyeView>(R.id.eye_view_course_detail)
                .setData(this, type, courseDetailParam?.classId, recordId, courseId)
        }
    }

    private fun initLessonDesp(bean: CourseDetailBean) {
        requireView().findViewById<LessonDescriptionView>(R.id.lessson_desp_view_course_detail)?.setData(
            gameListenUtils,
            courseDetailParam?.classId,
            courseDetailParam?.classType,
            this,
            bean,
            mViewModel
        )
    }


    private fun initWordCard(bean: CourseDetailBean) {
        val wordList = bean.words
        val babyWordList = bean.babyWords
        val pWordList = bean.parentWords
        // Each of the three word card views is shown or hidden on its own: a null or empty list
        // hides that card.
        if (wordList.isNullOrEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail).visibility = View.GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail).visibility = View.VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_word_view_course_detail).setWordData(
                this,
                wordList,
                bean
            )
        }
        if (babyWordList.isNullOrEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail).visibility =
                View.GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail).visibility =
                View.VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_baby_view_course_detail)
                .setBabyWordData(this, babyWordList)
        }
        if (pWordList.isNullOrEmpty()) {
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail).visibility =
                View.GONE
        } else {
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail).visibility =
                View.VISIBLE
            requireView().findViewById<WordCardView>(R.id.word_card_parent_view_course_detail)
                .setParentWordData(this, pWordList)
        }
    }


    private fun initTeacherDesp(type: String, list: ArrayList<CourseDetailBean.TeachersBean>?) {
        if (list.isNullOrEmpty()) {
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail).visibility =
                View.GONE
        } else {
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail).visibility =
                View.VISIBLE
            requireView().findViewById<TeacherDescriptionView>(R.id.teacher_description_course_detail)
                .setData(activity, type, list)
        }
    }

    private fun initLearningTargetDesp(type: String?, targetStr: String?) {
        // TextUtils.isEmpty treats both null and "" as empty, so either case hides the section.
        if (!TextUtils.isEmpty(targetStr)) {
            requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).visibility =
                View.VISIBLE
            // The let narrows targetStr to non-null for setData; a null type is passed as "".
            targetStr?.let {
                requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).setData(
                    type ?: "",
                    it
                )
            }
        } else {
            requireView().findViewById<LearningTargetDescriptionView>(R.id.learning_target_description_course_detail).visibility =
                View.GONE
        }
    }

    private fun initOtherBaby(type: String, list: ArrayList<CourseDetailBean.OtherBabyBean>?) {
        if (list.isNullOrEmpty()) {
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail).visibility =
                View.GONE
        } else {
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail).visibility =
                View.VISIBLE
            // Passes the field mCourseDetailBean, which is the same object initViewWithData
            // received as bean.
            requireView().findViewById<OtherBabyView>(R.id.other_baby_view_course_detail).setData(
                type,
                list,
                mCourseDetailBean
            )
        }
    }


    // 课程类型显示不同底图
    private fun initBottomImageView(type: String?) {
        when (type) {
            "GRADED_READ" -> loadImage(R.drawable.classes_course_ic_course_type_graded_reading_bottom)
            "TRAINING_EXAM" -> loadImage(R.drawable.classes_course_ic_course_type_exam_month_bottom)
            "LETTER_EXPANSION" -> loadImage(R.drawable.classes_course_ic_course_type_letter_expansion_bottom)
            "SONG_EXPANSION" -> loadImage(R.drawable.classes_ic_song_bottom_bg)
            "SONG_REVIEW" -> loadImage(R.drawable.classes_course_ic_course_type_song_review_bottom)
            "LS_REVIEW" -> loadImage(R.drawable.classes_course_ic_course_type_review_bottom)
            "SPELL_REVIEW" -> loadImage(R.drawable.classes_course_ic_course_type_review_bottom)
            "EXAM" -> loadImage(R.drawable.classes_course_ic_course_type_exam_graduation_bottom)
            "SPEAK_WITH_CHILD" -> loadImage(R.drawable.classes_course_ic_course_type_speak_with_child_bottom)
            "SPELL_MONTH_EXAM" -> loadImage(R.drawable.classes_course_ic_course_type_exam_month_bottom)
            "LS_MONTH_EXAM" -> loadImage(R.drawable.classes_course_ic_course_type_exam_month_bottom)
            "AMERICAN_PRONUNCIATION" -> loadImage(R.drawable.classes_course_ic_course_type_american_pronunciation_bottom)
            else -> loadImage(R.drawable.classes_course_ic_course_type_course_bottom)
        }
    }

    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Scales the bottom image view to the screen width while keeping the drawable's aspect ratio,
     * then sets the image. A resource id of 0 does nothing.
     */
    private fun loadImage(id: Int) {
        if (id == 0) {
            return
        }
        try {
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(resources, id, options)
            val imageWidth = options.outWidth
            val imageHeight = options.outHeight
            // For example, with a screen width of 1080 and a drawable of 750 × 300, k is 1.44 and
            // the view height becomes 432.
            val k = screenWidth.toFloat() / imageWidth
            val realHeight = imageHeight * k
            requireView().findViewById<ImageView>(R.id.iv_bottom_course_detail)?.layoutParams?.height = realHeight.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs even if sizing threw an exception, so the image is still set, just without the
        // computed height.
        requireView().findViewById<ImageView>(R.id.iv_bottom_course_detail)?.setImageResource(id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Posted every time the view is destroyed, with the value true.
        LiveEventBus.get<Any>("event_activation_exchange_success").post(true)
    }

    override fun onDestroy() {
        // Game listening is stopped and the rate dialog helper is reset before the fragment is
        // torn down.
        gameListenUtils.stopListenGame()
        ShowRateDialogHelper.getInstance().reset()
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        ShowRateDialogHelper.getInstance().setLayoutTranslation()
    }

    private fun fullLinearLayout() {
        requireView().findViewById<LinearLayout>(R.id.ll_container)?.let {
            // Posting defers the work until after layout, so the scroll view's height is measured.
            // The container's minimum height is then at least the viewport, which means short
            // content still fills the screen.
            it.post {
                it.minimumHeight = requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail).height
                BobbyLogUtils.i("DetailTest0", "minHeight: ${it.minimumHeight},scrollHeight: ${requireView().findViewById<ZoomNestedScrollView>(R.id.ns_course_detail)?.height}")
                // Only after this point does onGlobalLayout act, and recordNavBarVisible now holds
                // the baseline it compares against.
                layoutComplete = true
                recordNavBarVisible = isNavBarVisible()
            }
        }
        addLayoutListener()
    }
    private var layoutComplete = false
    private var recordNavBarVisible = false
    /**
     * Called for every layout pass of the tree while the listener is registered, but it changes
     * nothing until the baseline is set and the navigation bar's visibility actually differs from
     * the last recorded value.
     */
    override fun onGlobalLayout() {
        if(layoutComplete) {
            if (isNavBarVisibleChange() && activity != null) {
                // isNavBarVisibleChange has already stored the current visibility, so this branch
                // means the bar is now visible. For example, a screen height of 2340 and a bar
                // height of 126 give a container height of 2214.
                if (recordNavBarVisible) {
                    requireView().findViewById<LinearLayout>(R.id.ll_container)?.layoutParams?.let {
                        it.height = screenHeight - BarUtils.getNavBarHeight()
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_container)?.layoutParams?.let {
                        // When the bar is hidden, the container grows to the full screen height. A
                        // layout-param sentinel such as MATCH_PARENT (-1) is also below
                        // screenHeight, so it is replaced as well.
                        if (it.height < screenHeight) {
                            it.height = screenHeight
                            // The spacer takes the height left over after the header layout, the
                            // bottom image and 32 dp. For example, 2340 − 1500 − 432 − 96 gives
                            // 312.
                            requireView().findViewById<Space>(R.id.space_course_detail)?.layoutParams?.let { sl ->
                                sl.height = screenHeight - requireView().findViewById<RelativeLayout>(R.id.rel_course_detail).height -
                                        requireView().findViewById<ImageView>(R.id.iv_bottom_course_detail).height - dp2px(32F)
                            }
                        }
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.ll_container)?.requestLayout()
            }
        }
    }

    private fun removeLayoutListener() {
        // Below API 16 only the older removal method exists; when mRootView is null, the safe
        // calls skip removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        } else {
            @Suppress("DEPRECATION")
            mRootView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
        }
    }

    private fun addLayoutListener() {
        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    private fun getScreenHeight(): Int {
        // Without an activity or a WindowManager, the function falls back to displayMetrics
        // heightPixels, or 0 when there is no activity.
        val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: kotlin.run {
            return activity?.resources?.displayMetrics?.heightPixels ?: 0
        }
        val point = Point()
        // getRealSize includes system bar areas, which is why onGlobalLayout subtracts the
        // navigation bar height itself. The older getSize is used below API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.defaultDisplay.getRealSize(point)
        } else {
            wm.defaultDisplay.getSize(point)
        }
        return point.y
    }

    private fun isNavBarVisible() : Boolean {
        return activity?.let { ac ->
            BarUtils.isNavBarVisible(ac)
        } ?: kotlin.run { false }
    }

    /**
     * This has a side effect: it records the current visibility. A second call with no real change
     * therefore returns false.
     */
    private fun isNavBarVisibleChange() : Boolean {
        val visible = isNavBarVisible()
        val change = recordNavBarVisible != visible
        recordNavBarVisible = visible
        return change
    }
}
