/*
 * Builds the header of a class tab: it inflates a fixed layout, fills it from a
 * BasicClassInfoData, and wires click handlers that open web pages, navigate to the resource or
 * schedule fragment, or show a class-switch popup. Callers must call setData first, which assigns
 * state and then runs view setup, data binding and event wiring in that order; updateClassData
 * supplies the list the switch popup shows. The host fragment is held weakly, so navigation and
 * popups quietly do nothing once it is gone. A one-time guide bubble points at the class title and
 * opens the switch popup when dismissed, and the right-hand Lottie view switches between an
 * animation and a gift image, marked through its tag.
 */
package com.evleto.business.classes.ui.tab.internal

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.model.BasicClassInfoData
import com.evleto.business.classes.data.model.ClassInfoData
import com.evleto.business.classes.ui.coursecolumn.ClassesCourseFragment
import com.evleto.business.classes.ui.resource.ClassResourceFragment
import com.evleto.business.classes.ui.view.ClickAllClassGuideView
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.ChannelUtils
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.FixUtils
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.SensorManager
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.core.widget.ClassEnlightenmentHelper
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.urlFormat
import com.evleto.general.core.utils.KeyValueUtil
import com.dami.cyvonex.engine.utils.DisplayUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Weak so this view does not keep the fragment alive; every use goes through get() and is
     * skipped when it returns null.
     */
    private var mWeakFragment: WeakReference<BaseFragment>? = null
    private var mSwitchClassPopup: SwitchClassPopup? = null
    /**
     * Set only by setData; bindings read it null-safely, except for the title length in
     * initHeaderData.
     */
    private var mBasicClassInfo: BasicClassInfoData? = null
    /**
     * Starts empty, and an empty list makes showSwitchClassPopup return before any tracking or
     * popup.
     */
    private var mClassesListData: ArrayList<ClassInfoData> = arrayListOf()
    /**
     * Invoked from the popup's dismiss callback with the picked id, and only when an item was
     * picked.
     */
    private var onSwitchClassListener: ((clazzId: String) -> Unit)? = null
    private var onTopBannerClickListener: (() -> Unit)? = null
    /**
     * Copy of basicClassInfoData.id, used as the selected id in the popup and as class_id for
     * resource navigation and the award and rank pages.
     */
    private var mClazzId: Int = 0
    /**
     * Measured width of the title text; while it is 0 the guide bubble is not shown.
     */
    private var guideX = 0
    private val dp_109 = dp2px(109f)
    private val dp_122 = dp2px(122f)
    private var isVisibleClassGuide: Boolean = false
    private var isGuideShow = false //是否正在显示切换课程的引导气泡
    private var isRegisterDialog = false //是否注册过 弹窗 的通知
    private var isStartAnim = false //是否开始动画
    private var guideIndex = 1 // 引导气泡的位置索引，由课程名称长度决定
    /**
     * Detail page URL with userToken appended, or null when the backend value is null or empty;
     * jumpDetail does nothing while it is null.
     */
    private var courseDetailPageUrl: String? = null
    /**
     * Cleared each time the popup is built and set by item clicks; read on dismiss, so closing the
     * popup without a pick does not fire onSwitchClassListener.
     */
    private var selectClassId: String = ""

    /**
     * Tag markers compared against the Lottie view's tag so the same content is not loaded twice;
     * for example 1 shl 8 or 35 is 256 or 35, which is 291.
     */
    private val id_header_anim = 1 shl 8 or 35
    private val id_header_gift = 1 shl 8 or 36
    private val id_header_graded_reading = 1 shl 8 or 37

    init {
        // Inflates with this view as the parent, so every later findViewById call on this view
        // resolves against this layout.
        View.inflate(context, R.layout.classes_fragment_tab_task_header, this)
    }

    fun setData(
        fragment: BaseFragment, basicClassInfoData: BasicClassInfoData,
        onSwitchClassListener: ((clazzId: String) -> Unit)? = null,
        onTopBannerClickListener: (() -> Unit)? = null
    ) {
        // All fields are assigned before the three init calls because each of them reads
        // mBasicClassInfo; calling setData again rebinds the same views and registers the click
        // handlers again.
        mWeakFragment = WeakReference(fragment)
        this.mBasicClassInfo = basicClassInfoData
        this.mClazzId = basicClassInfoData.id
        this.onSwitchClassListener = onSwitchClassListener
        this.onTopBannerClickListener = onTopBannerClickListener
        initHeaderView()
        initHeaderData()
        initHeaderEvent()
    }

    /**
     * A null argument keeps the previous list; a non-null one is stored as given and read the next
     * time the popup is built.
     */
    fun updateClassData(classListData: ArrayList<ClassInfoData>?) {
        classListData?.let { this.mClassesListData = it }
    }


    private fun initHeaderView() {
        // On tablets the pad title row is shown and the progress container is sized to 45% of the
        // screen width, e.g. a 2000 px screen gives 900 px; passing 0 to LEFT_OF clears that rule.
        // If the layout params are not RelativeLayout params, the safe cast yields null and both
        // changes are skipped.
        if (PadScreenAdaptUtil.isPad()) {
            val containerWidth = (PadScreenAdaptUtil.getScreenWidth() * 0.45).toInt()
            findViewById<ConstraintLayout>(R.id.ll_classes_title_pad).visibility = View.VISIBLE
            val progressBarContainerParams =
                findViewById<ConstraintLayout>(R.id.progress_bar_classes_tab_container).layoutParams as? RelativeLayout.LayoutParams
            progressBarContainerParams?.width = containerWidth
            progressBarContainerParams?.addRule(RelativeLayout.LEFT_OF, 0)
            findViewById<ConstraintLayout>(R.id.ll_classes_title_mobile).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.ll_classes_title_pad).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.ll_classes_title_mobile).visibility = View.VISIBLE
        }
        // Warm-up classes hide both switch-class indicators; the popup itself is opened from the
        // title row and the progress text, which this branch does not touch.
        if (CourseType.isClassWarmUp(mBasicClassInfo?.type)) {
            findViewById<AppCompatTextView>(R.id.tv_classes_tab_switch_class_pad)?.visibility =
                View.GONE
            findViewById<AppCompatTextView>(R.id.iv_classes_tab_switch_class)?.visibility =
                View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_classes_tab_switch_class_pad)?.visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.iv_classes_tab_switch_class)?.visibility =
                View.VISIBLE
        }
    }

    private fun initHeaderData() {
        // Progress text and bar come from the same counts, e.g. learningCount 3 and courseCount 10
        // give "3/10" and a bar with max 10 and progress 3; missing data gives 0/0.
        findViewById<TextView>(R.id.tv_classes_tab_progress_tip).text =
            "${mBasicClassInfo?.learningCount ?: 0}/${mBasicClassInfo?.courseCount ?: 0}"
        findViewById<ProgressBar>(R.id.progress_bar_classes_tab).apply {
            max = mBasicClassInfo?.courseCount ?: 0
            progress = mBasicClassInfo?.learningCount ?: 0
        }
        // The title must be non-null here, since !! throws on a null info object or title.
        val titleLength = mBasicClassInfo?.title!!.length
        // Buckets by title length: 3 characters give 0, 4 to 9 give 1, 10 or more give 2; the
        // index is passed to the guide bubble.
        guideIndex = if (titleLength < 4) {
            0
        } else if (titleLength < 10) {
            1
        } else {
            2
        }
        //课程名称大于9个字的话，文字号缩小2号
        if (titleLength > 9) {
            findViewById<TextView>(R.id.tv_classes_tab_name).textSize = 22f
            findViewById<TextView>(R.id.tv_classes_tab_name_pad).textSize = 22f
        } else {
            findViewById<TextView>(R.id.tv_classes_tab_name).textSize = 24f
            findViewById<TextView>(R.id.tv_classes_tab_name_pad).textSize = 24f
        }
        findViewById<TextView>(R.id.tv_classes_tab_name).text = mBasicClassInfo?.title
        findViewById<TextView>(R.id.tv_classes_tab_name_pad).text = mBasicClassInfo?.title
        // Measures the title with no size limit so the width reflects the full text before layout;
        // the result positions the guide bubble horizontally.
        guideX = getMeasureHeight(findViewById<TextView>(R.id.tv_classes_tab_name))
        // Runs 200 ms later on the view's message queue; showSwitchClassGuide then checks
        // visibility, the stored flag and whether a bubble is already showing.
        findViewById<TextView>(R.id.tv_classes_tab_name).postDelayed(
            { showSwitchClassGuide() },
            200
        )

        //默认显示购买入口，课程状态为 3 时隐藏
        findViewById<ImageView>(R.id.ic_coupon_buy).visibility = View.VISIBLE
        /**
         * 保存课程的类型：体验课/正式课
         */
        ClassEnlightenmentHelper.type = mBasicClassInfo?.type
        // Null and empty URLs both end as null through the ?.let and ?: run pair; only a non-empty
        // URL gets userToken added via urlFormat.
        mBasicClassInfo?.courseDetailPageUrl
            ?.let {
                if (it.isNotEmpty()) {
                    // 课程介绍地址中带上 userToken
                    courseDetailPageUrl = it.urlFormat(
                        "userToken",
                        AccountManager.getInstance().token
                    )
                } else {
                    courseDetailPageUrl = null
                }
            } ?: run {
            courseDetailPageUrl = null
        }
        // The type and URL are written to a shared helper, so each setData call overwrites the
        // values left by the previous one.
        ClassEnlightenmentHelper.detailUrl = courseDetailPageUrl
        // 根据后台返回的课程状态调整状态标签
        when (mBasicClassInfo?.status) {
            0 -> {
                findViewById<LinearLayoutCompat>(R.id.rel_classes_tab_level).visibility = View.GONE

            }
            1 -> {
                changeVisibility(true)
                findViewById<ImageView>(R.id.img_classes_tab_level).setBackgroundResource(R.drawable.classes_course_ic_header_invalid)
                findViewById<TextView>(R.id.tv_classes_tab_level).setTextColor(context.resources.getColor(R.color.color_856a5b))
            }
            2 -> {
                changeVisibility(true)
                findViewById<ImageView>(R.id.img_classes_tab_level).setBackgroundResource(R.drawable.classes_course_ic_header_valid)
                findViewById<TextView>(R.id.tv_classes_tab_level).setTextColor(context.resources.getColor(R.color.color_5b463b))
            }
            3 -> {
                changeVisibility(false)
                findViewById<ImageView>(R.id.ic_coupon_buy).visibility = View.GONE
            }
        }
    }

    // 获取文字的宽度
    private fun getMeasureHeight(view: View): Int {
        // UNSPECIFIED specs let the text take its natural size; the method returns the measured
        // width.
        view.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return view.measuredWidth
    }

    // 展示课程切换的引导视图
    fun showSwitchClassGuide() {
        // On this channel the guide is marked as shown in storage and never displayed.
        if (ChannelUtils.getInstance().isSeeWo()) {
            KeyValueUtil.putBoolean("show_switch_class_guide_1", true)
            return
        }

        if (guideX == 0) {
            return
        }
        // If the fragment is gone, nothing is shown; otherwise the stored flag, the fragment's
        // visibility and isGuideShow must all allow it.
        mWeakFragment?.get()?.let {
            val isShowed = KeyValueUtil.getBoolean("show_switch_class_guide_1", false)
            //页面可见、未展示过且当前没有正在显示时才展示引导
            if (!it.isSupportVisible || isShowed || isGuideShow) {
                return
            }
            //引导弹窗停止弹出
            DialogQueueManager.getInstance().pause()
            val mClickAllClassDialog = ClickAllClassGuideView()
            //引导气泡的位置
            val data = ClickAllClassGuideView.GuideViewData()
            // Top is the status bar height plus 20 dp; left is the title width plus 24 dp, e.g. a
            // 300 px title at density 3 gives 300 + 72 = 372 px.
            data.top =
                DisplayUtil.getStatusBarSize(context) + DisplayUtil.dip2px(getContext(), 20.toFloat())
            data.left = guideX + DisplayUtil.dip2px(getContext(), 24.toFloat())
            data.index = guideIndex
            mClickAllClassDialog.showDialog(
                getContext(),
                data
            ) {
                // On dismissal the flag is cleared and the switch popup opens in non-new mode.
                isGuideShow = false
                showSwitchClassPopup(false)
            }
            // Set after showDialog so later calls return early while the bubble is open.
            isGuideShow = true
            return
        }
    }

    /**
     * Always shows the label container; true shows the status image and text filled from
     * statusMsg, false shows only the permanent icon.
     */
    fun changeVisibility(isVisibility: Boolean) {
        findViewById<LinearLayoutCompat>(R.id.rel_classes_tab_level).visibility = View.VISIBLE
        if (isVisibility) {
            findViewById<ImageView>(R.id.img_classes_tab_level).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_classes_tab_level).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_classes_tab_level_forever).visibility = View.GONE
            findViewById<TextView>(R.id.tv_classes_tab_level).text = mBasicClassInfo?.statusMsg
            return
        }
        findViewById<ImageView>(R.id.img_classes_tab_level).visibility = View.GONE
        findViewById<TextView>(R.id.tv_classes_tab_level).visibility = View.GONE
        findViewById<ImageView>(R.id.img_classes_tab_level_forever).visibility = View.VISIBLE

    }

    private fun initHeaderEvent() {
        // The Lottie tag view replays its current animation on each tap; setNoFastClick wraps
        // every handler here.
        findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.setNoFastClick {
            // 播放动画
            startAnim()
        }
        // The progress text and the title row both open the switch popup in non-new mode.
        findViewById<TextView>(R.id.tv_classes_tab_progress_tip)?.setNoFastClick {
            showSwitchClassPopup(false)
        }
        findViewById<LinearLayout>(R.id.ll_classes_title)?.setNoFastClick {
            showSwitchClassPopup(false)
        }
        if (mBasicClassInfo?.isShowEarTraining == true) {
            findViewById<AppCompatTextView>(R.id.tv_class_ear_tab).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_class_ear_tab).visibility = View.GONE
        }
        // 是否展示时间表
        if (mBasicClassInfo?.isShowSchedule == true) {
            findViewById<AppCompatTextView>(R.id.tv_class_schedule_tab).visibility = View.VISIBLE
            // 课程时间表和大纲只能展示一个
            findViewById<AppCompatTextView>(R.id.tv_class_outline_tab).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_class_outline_tab).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_class_schedule_tab).visibility = View.GONE
        }
        // Opens the outline page only when outlinePageUrl is non-null, then reports the title,
        // using an empty string if it is missing.
        findViewById<AppCompatTextView>(R.id.tv_class_outline_tab)?.setNoFastClick { view ->
            mBasicClassInfo?.let {
                val url = it.outlinePageUrl
                if (url != null) {
                    WebViewManager.startWebActivity(view.context, url)
                    SensorManager.courseShowOutline(
                        mBasicClassInfo?.title ?: ""
                    )
                }
            }
        }
        // Resource and ear entries open the same fragment and differ only in the jumpPath value
        // passed as course_header_jump_resource.
        findViewById<AppCompatTextView>(R.id.tv_class_resource_tab)?.setNoFastClick {
            navResourceFragment("eye_resource")
        }
        findViewById<AppCompatTextView>(R.id.tv_class_ear_tab)?.setNoFastClick {
            SensorManager.courseEarClickSensor()
            navResourceFragment("eye_jump")
        }
        findViewById<AppCompatTextView>(R.id.tv_class_introduce_tab)?.setNoFastClick {
            SensorManager.courseIntroduceClickSensor()
            jumpDetail()
        }
        // The buy icon and the introduce entry both go through jumpDetail, so both do nothing when
        // no detail URL is set.
        findViewById<ImageView>(R.id.ic_coupon_buy)?.setNoFastClick { jumpDetail() }
        findViewById<AppCompatTextView>(R.id.tv_class_schedule_tab)?.setNoFastClick {
            val bundle = Bundle()
            // A null classId or missing info becomes the string "null", because toString is called
            // on a nullable value.
            bundle.putString("class_id", mBasicClassInfo?.classId.toString())
            mWeakFragment?.get()?.let { it.navigateFragment(ClassesCourseFragment(), true, bundle) }
        }
    }

    fun jumpDetail() {
        // Opens the detail page with the login flag set; a null or empty URL does nothing.
        if (!courseDetailPageUrl.isNullOrEmpty()) {
            val bundleNew = Bundle()
            bundleNew.putString("web_url", courseDetailPageUrl)
            bundleNew.putBoolean("web_islogin", true)
            WebViewManager.startWebActivity(context, bundleNew)
        }
    }


    fun navResourceFragment(jumpPath: String) {
        // The tracking event name depends on whether the type is an experience class; the bundle
        // carries the class id, radio and single-point flags and the entry path.
        if (CourseType.isClassExperience(mBasicClassInfo?.type)) {
            SensorsEventUtil.onClickEvent("app_course_trail_resourse_btn_click")
        } else {
            SensorsEventUtil.onClickEvent("app_course_offical_resourse_btn_click")
        }
        val bundle = Bundle()
        bundle.putString("class_id", mClazzId.toString())
        bundle.putBoolean("has_radio_station", mBasicClassInfo?.isIncludeRadioSet ?: false)
        bundle.putString("course_header_jump_resource", jumpPath)
        bundle.putString("course_type", mBasicClassInfo?.courseType)
        bundle.putBoolean("formal_class", mBasicClassInfo?.isSinglePoint ?: false) //是否是单点课
        mWeakFragment?.get()?.let { fragment ->
            if (!TextUtils.isEmpty(AccountManager.getInstance().token)) {
                SensorManager.courseResourceSensor(mBasicClassInfo?.title ?: "")
            }
            fragment.navigateFragment(
                ClassResourceFragment(), true, bundle
            )
        }
    }

    /**
     * Public entry that opens the same popup in new mode.
     */
    fun showPopNewClassList() {
        showSwitchClassPopup(true)
    }

    private fun showSwitchClassPopup(isNew: Boolean) {
        // With an empty list nothing is tracked or shown.
        if (mClassesListData.size <= 0) {
            return
        }
        SensorManager.courseSwitchCourse()
        SensorsEventUtil.onClickEvent("app_course_shift_course_btn_click")
        // The popup is rebuilt from the current list on every call; if the activity is gone it
        // stays null and the method returns after tracking has already been sent.
        mSwitchClassPopup = null
        initPopup()
        if (mSwitchClassPopup == null) {
            return
        }
        // Marks the current class and passes the new-mode flag before the popup is shown.
        mSwitchClassPopup?.setSelectId(mClazzId)
        mSwitchClassPopup?.setIsNew(isNew)
        mWeakFragment?.get()?.activity?.let {
            XPopup.Builder(it)
                .setPopupCallback(object : SimpleCallback() {
                    // Forwards the picked id only after the popup closes, so the listener sees at
                    // most one id per showing.
                    override fun onDismiss(popupView: BasePopupView?) {
                        if (selectClassId.isNotEmpty()) {
                            onSwitchClassListener?.invoke(selectClassId)
                        }
                    }
                })
                .asCustom(mSwitchClassPopup)
                .show()
        }
    }


    private fun initPopup() {
        selectClassId = ""
        mSwitchClassPopup = mWeakFragment?.get()?.activity?.let {
            SwitchClassPopup(
                it,
                mClassesListData, false
            )
        }
        mSwitchClassPopup?.setOnItemClickListener {
            selectClassId = it
        }

    }


    /**
     * 判断是否需要再解锁
     */
    private fun checkShowUnlockLimit(): Boolean {
        val currentDate = KeyValueUtil.getString("date", "")
        if (TextUtils.isEmpty(currentDate)) {
            return true
        }
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val curDate = formatter.format(Date())
        return curDate != currentDate
    }

    private fun saveCurrentDate() {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val curDate = formatter.format(Date())
        KeyValueUtil.putString("date", curDate)
    }

    private fun gotoExperiencePunchCardAward() {
        val url = H5Constant.getExperiencePunchAward(
            mClazzId.toString(),
            AccountManager.getInstance().token
        )
        mWeakFragment?.get()?.activity?.let { WebViewManager.startWebActivity(it, url, "打卡有奖") }
    }

    private fun gotoOfficialPunchCardAward() {
        val url = H5Constant.getOfficialPunchAward(
            mClazzId.toString(),
            AccountManager.getInstance().token
        )
        mWeakFragment?.get()?.activity?.let { WebViewManager.startWebActivity(it, url, "打卡有奖") }
    }

    private fun gotoRank() {
        //体验课排行榜
        if (CourseType.isClassExperience(mBasicClassInfo?.type)) {
            SensorsEventUtil.onClickEvent("app_course_trail_rank_btn_click")
            mWeakFragment?.get()?.activity?.let {
                WebViewManager.startWebActivity(
                    it,
                    H5Constant.getCourseRank(
                        mClazzId.toString(),
                        AccountManager.getInstance().token
                    ), "排行榜"
                )
            }
        } else {//正式课红花排名
            SensorsEventUtil.onClickEvent("app_course_offical_rank_btn_click")
            mWeakFragment?.get()?.activity?.let {
                WebViewManager.startWebActivity(
                    it,
                    H5Constant.getRedFlower(
                        mClazzId.toString(),
                        AccountManager.getInstance().token
                    ), "排行榜"
                )
            }
        }
    }

    fun initHeaderRightImage() {
        // The Lottie fix is applied before any image or animation is set on the view.
        FixUtils.fixUnableCreateLayerInLottie(findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag))
        // Radio-station classes take the graded-reading branch and start the animation further
        // down; other classes show the tag view at 122 dp, then use the gift image for gift titles
        // and the animation otherwise.
        when {
            mBasicClassInfo?.isRadioStation ?: false -> setGradedReadingImg()
            else -> {
                setNotGradedReadingImg()
                if (CourseType.isClassGiftTitle(mBasicClassInfo?.title)) {
                    setGiftImg()
                } else {
                    startHeaderAnim()
                }
            }
        }
        if (mBasicClassInfo?.isRadioStation ?: false) startHeaderAnim()
    }

    fun startHeaderAnim() {
        // Loads the animation file only when the tag does not already mark it; a running animation
        // is stopped and rewound to frame 0 even when isStartAnim blocks a restart.
        if (findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.tag != id_header_anim) {
            findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.setAnimation(R.raw.bobby_header_say_hi)
        }
        if (findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.isAnimating == true) {
            findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.cancelAnimation()
            findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.frame = 0
        }
        // 用来标记是否已经开启，用来解决重复开启的问题
        if (isStartAnim) {
            return
        }
        isStartAnim = true
        // The tag records that the animation is loaded; setGiftImg later replaces it with the gift
        // marker, so switching back reloads the file.
        findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.tag = id_header_anim
        startAnim()

    }

    private fun setGiftImg() {
        // Sets the gift image and its tag only once; repeated calls leave the view alone.
        if (findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.tag != id_header_gift) {
            findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.setImageResource(R.drawable.classes_tab_ic_class_tag_gift)
            findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.tag = id_header_gift
        }
    }


    private fun setGradedReadingImg() {

    }


    private fun setNotGradedReadingImg() {
        // Shows the tag view at 122 dp, hides the graded-reading image and shows the progress
        // container.
        findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.isVisible = true
        findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.layoutParams?.height =
            dp_122
        findViewById<ImageView>(R.id.iv_tab_right_class_tag_graded_reading)?.isVisible = false
        findViewById<ConstraintLayout>(R.id.progress_bar_classes_tab_container)?.isVisible = true
    }


    private fun startAnim() {
        // 执行动画
        findViewById<LottieAnimationView>(R.id.iv_tab_right_class_tag)?.let {
            it.playAnimation()
        }
    }


    /**
     * Clearing the flag lets the next startHeaderAnim play again; the tag is kept, so the file is
     * not reloaded.
     */
    fun resetHeaderAnim() {
        isStartAnim = false
    }

    /**
     * Enables or disables only the resource, outline and title-row targets; disabled views do not
     * perform clicks, and the other entries stay as they are.
     */
    fun setChildViewEnable(isEnable: Boolean) {
        findViewById<AppCompatTextView>(R.id.tv_class_resource_tab).isEnabled = isEnable
        findViewById<AppCompatTextView>(R.id.tv_class_outline_tab).isEnabled = isEnable
        findViewById<LinearLayout>(R.id.ll_classes_title).isEnabled = isEnable
    }
}
