/*
 * Renders the lesson description block of a course detail screen: a header filled from a
 * CourseDetailBean, followed by action rows chosen by the bean's type string. setData fills the
 * title, subtitle, introduction and tag views, hiding any that are empty, then calls
 * addViewByType. addViewByType clears rows left from an earlier call and dispatches to one builder
 * per course type. Each builder gets row views from LessonItemUtil and appends them through
 * lessonDescriptionHelper.addViewWithMarginTop with a click action, which usually starts the game,
 * opens the report or goes through a permission check. A non-null record switches each builder to
 * its restudy or already-tested variant, and detaching from the window releases the helper.
 */
package com.evleto.business.classes.widget.detail.lesson

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.utils.GameListenUtils
import com.evleto.component.core.utils.SensorsEventUtil

/**
 * 课时简介
 */
class LessonDescriptionView : LinearLayout {
    /**
     * Set on each setData call from classType and passed to the first-study row builders, so
     * builders read the value stored by the latest setData.
     */
    private var isWarmUpClass = false
    /**
     * Created lazily on first access, so the first setData call creates it. If the view is
     * detached before setData ever ran, onDetachedFromWindow creates it just to release it.
     */
    internal val lessonDescriptionHelper: LessonDescriptionHelper by lazy(LessonDescriptionViewLessonDescriptionHelperInitializer)

    /**
     * Each constructor inflates the same layout into this view, and addViewByType treats child 0
     * as that content.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_detail_lesson_description, this)
    }

    /**
     * Used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_detail_lesson_description, this)
    }

    /**
     * Same inflation as the other constructors, with a default style attribute passed to
     * LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.classes_layout_detail_lesson_description, this)
    }

    /**
     * classId defaults to 0 and is turned to 0 again at the end if a null is passed. classType is
     * only read for the warm-up check. Safe to call again with new data, because visibilities are
     * reset both ways and old rows are removed.
     */
    fun setData(gameListenUtils: GameListenUtils,
                classId: Int?=0,
                classType: String?="",
                fragment: AppMVVMFragment,
                courseDetailBean: CourseDetailBean,
                mViewModel: CourseDetailViewModel) {
        // Stored before any row is built, because the study and exam builders read this flag while
        // creating their views.
        this.isWarmUpClass = CourseType.isClassWarmUp(classType)
        // The divider is forced visible on every call.
        val divider: ImageView = findViewById(R.id.iv_divider_classes_detail_letter)
        divider.visibility = View.VISIBLE
        // Hands the fragment, view model, listener utility and this view to the helper before any
        // row is added, since every row's click action goes through the helper.
        lessonDescriptionHelper.initHelper(fragment, mViewModel, gameListenUtils, this)
        findViewById<TextView>(R.id.tv_title_classes_detail_lesson).text = courseDetailBean.title
        // TextUtils.isEmpty is true for both null and "", so a missing introduction hides the view
        // instead of showing a blank line. The else branch makes it visible again in case an
        // earlier call hid it.
        if (TextUtils.isEmpty(courseDetailBean.introduction)) {
            findViewById<TextView>(R.id.tv_desp_classes_detail_lesson).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_desp_classes_detail_lesson).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_desp_classes_detail_lesson).text = courseDetailBean.introduction
        }
        // Same show or hide rule as the introduction, applied to the subtitle.
        if (TextUtils.isEmpty(courseDetailBean.subTitle)) {
            findViewById<TextView>(R.id.tv_subtitle_classes_detail_lesson).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_subtitle_classes_detail_lesson).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_subtitle_classes_detail_lesson).text = courseDetailBean.subTitle
        }
        // Same show or hide rule, applied to the tag.
        if (TextUtils.isEmpty(courseDetailBean.tag)) {
            findViewById<TextView>(R.id.tv_tag_lesson_description).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_tag_lesson_description).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tag_lesson_description).text = courseDetailBean.tag
        }

        // A null classId becomes 0 here, so the builders always receive a non-null Int.
        addViewByType(classId?:0, courseDetailBean)
    }

    /**
     * Rebuilds all rows below the header for the bean's type, then may append the speaking-station
     * row.
     */
    private fun addViewByType(classId: Int, courseDetailBean: CourseDetailBean) {
        // keep only the inflated header, drop the previously added lesson items
        try {
            // Removes index 1 until only child 0 is left. For example, a header plus three old
            // rows gives childCount 4, so three removals happen. Any exception is printed and
            // building continues.
            while (childCount > 1) {
                removeView(getChildAt(1))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // Forces vertical stacking so the appended rows sit under the header, whatever the XML
        // set.
        orientation = VERTICAL
        // Several types share one builder: COURSE, both expansions and PHONICS go to
        // initLsAndSpell, the three reviews to initReview, and both month exams plus TRAINING_EXAM
        // to initMonthExam. An unknown type adds no rows, but the speaking-station check below
        // still runs.
        when (courseDetailBean.type) {
            "COURSE" -> {
                initLsAndSpell(classId, courseDetailBean)
            }
            "LS_REVIEW" -> {
                initReview(classId, courseDetailBean)
            }
            "SPELL_REVIEW" -> {
                initReview(classId, courseDetailBean)
            }
            "SONG_REVIEW" -> {
                initReview(classId, courseDetailBean)
            }
            "SONG_EXPANSION" -> {
                initLsAndSpell(classId, courseDetailBean)
            }
            "LETTER_EXPANSION" -> {
                initLsAndSpell(classId, courseDetailBean)
            }
            "EXAM" -> {
                initExam(classId, courseDetailBean)
            }
            "PHONICS" -> {
                initLsAndSpell(classId, courseDetailBean)
            }
            "GRADED_READ" -> {
                initGradedReading(classId, courseDetailBean)
            }
            "CHILDREN_SONG" -> {
                initChildrenSong(classId, courseDetailBean)
            }
            "SPEAK_WITH_CHILD" -> {
                initApAndSpeak(classId, courseDetailBean)
            }
            "SPELL_MONTH_EXAM" -> {
                initMonthExam(classId, courseDetailBean)
            }
            "LS_MONTH_EXAM" -> {
                initMonthExam(classId, courseDetailBean)
            }
            "NEW_CHILDREN_SONG" -> {
                initNewChildrenSong(classId, courseDetailBean)
            }
            "SONG_V4" -> {
                initFourthChildrenSong(classId, courseDetailBean)
            }
            "TRAINING_EXAM" -> {
                initMonthExam(classId, courseDetailBean)
            }
            "AMERICAN_PRONUNCIATION" -> {
                initApAndSpeak(classId, courseDetailBean)
            }
            else -> {

            }
        }
        // Checked for every type, including unknown ones, so this row always comes last. Its click
        // goes through the helper's permission check, with a callback object that holds this view.
        if (courseDetailBean.isHasSpeakingStation) {
            //角色发言站
            lessonDescriptionHelper.addViewWithMarginTop(
                    LessonItemUtil.getParentsStation(context)
            ) {
                lessonDescriptionHelper.checkPermissionAndGotoFragment(
                        classId,
                        courseDetailBean,
                        LessonDescriptionViewGotoParentStation(this)
                )
            }
        }
    }

    /**
     * Adds a single live-lesson row built from liveState, with a null state passed as "". Its
     * click is the no-action object, so tapping the row does nothing.
     */
    private fun initGradedReading(classId: Int, courseDetailBean: CourseDetailBean) {
        val liveState = courseDetailBean.liveState
        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getLiveLessonView(context, liveState ?: ""),
                onClick = LessonDescriptionViewNoAction
        )
    }

    /**
     * Unlike the month exam, this adds only one row and no separate report row. A finished exam
     * opens the report, and an unfinished one starts the game.
     */
    private fun initExam(classId: Int, courseDetailBean: CourseDetailBean) {
        // A non-null record means the exam was already taken.
        if (courseDetailBean.record != null) {
            //已经考试过了
            val view = LessonItemUtil.getAfterExamEvaluationView(context)
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                lessonDescriptionHelper.gotoReport(courseDetailBean = courseDetailBean)
            }
        } else {
            val view = LessonItemUtil.getExamEvaluationView(context, isWarmUpClass)
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        }
    }

    /**
     * Both branches start the game, so a second attempt is allowed. The report row is added in
     * either case, with a flag showing whether a record exists.
     */
    private fun initMonthExam(classId: Int, courseDetailBean: CourseDetailBean) {
        //月度测评
        if (courseDetailBean.record != null) {
            //已经考试过了
            val view = LessonItemUtil.getMonthReEvaluationView(context)
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        } else {
            val view = LessonItemUtil.getMonthEvaluationView(context, isWarmUpClass)
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        }
        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getReportView(context, courseDetailBean.record != null)
        ) {
            lessonDescriptionHelper.gotoReport(courseDetailBean)
        }
    }

    /**
     * The first-study click logs the start event and calls signCourseRecord before starting the
     * game, while the restudy click goes straight to the game. A report row follows in both cases.
     */
    private fun initFourthChildrenSong(
            classId: Int,
            courseDetailBean: CourseDetailBean
    ) {
        if (courseDetailBean.record != null) {
            val view = LessonItemUtil.getRestudyView(
                    context,
                    R.drawable.classes_detail_ic_lesson_children_fourth
            )
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        } else {
            val view = LessonItemUtil.getStudyView(
                    context,
                    R.drawable.classes_detail_ic_lesson_children_fourth,
                    isWarmUpClass
            )
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                SensorsEventUtil.onClickEvent("app_course_detail_start_btn_click")
                lessonDescriptionHelper.signCourseRecord(classId, courseDetailBean)
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        }
        //查看报告
        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getReportView(context, courseDetailBean.record != null)
        ) {
            lessonDescriptionHelper.gotoReport(courseDetailBean)
        }
    }

    /**
     * Always adds three rows whatever the record says: the baby lesson, the parents lesson and the
     * report. Only the report row's look depends on the record.
     */
    private fun initNewChildrenSong(
            classId: Int,
            courseDetailBean: CourseDetailBean
    ) {
        //Baby English
        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getBabyLessonView(context, true, isWarmUpClass)
        ) {
            SensorsEventUtil.onClickEvent("app_course_detail_start_baby_btn_click")
            lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
        }

        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getParentsLessonView(context, true)
        ) {
            SensorsEventUtil.onClickEvent("app_course_detail_start_parents_btn_click")
            // The parents row goes through the permission check, and its callback object carries
            // this view and the bean.
            lessonDescriptionHelper.checkPermissionAndGotoFragment(
                    classId,
                    courseDetailBean,
                    LessonDescriptionViewGotoParents(
                            this,
                            courseDetailBean
                    )
            )
        }
        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getNewChildrenSongLearningReportView(
                        context,
                        courseDetailBean.record != null
                )
        ) {
            lessonDescriptionHelper.gotoReport(courseDetailBean)
        }
    }

    /**
     * Adds one row per content child whose type code is known, in content order, and silently
     * skips unknown codes. Rows are added without a click action and wired up afterwards, so each
     * handler can be given the full list.
     */
    private fun initChildrenSong(classId: Int, courseDetailBean: CourseDetailBean) {
        //儿歌
        val list = ArrayList<LessonChildrenInfo>()
        val courseContentChildren = courseDetailBean.content
        // A null content list adds no song rows, and only the report check below runs.
        courseContentChildren?.let { contentChildren ->
            for (childBean in contentChildren) {
                when (childBean.type) {
                    "EGWYW" -> {
                        //Baby try out
                        val view = LessonItemUtil.getBabyTryitOutView(context, childBean.finished)
                        list.add(LessonChildrenInfo(view, "EGWYW"))
                        lessonDescriptionHelper.addViewWithMarginTop(view)
                    }
                    "EGRRS" -> {
                        //Baby warm up
                        val view = LessonItemUtil.getBabyWarmUpView(context, childBean.finished)
                        list.add(LessonChildrenInfo(view, "EGRRS"))
                        lessonDescriptionHelper.addViewWithMarginTop(view)
                    }
                    "EGTYT" -> {
                        //Baby jump
                        val view = LessonItemUtil.getBabyJumpView(context, childBean.finished)
                        list.add(LessonChildrenInfo(view, "EGTYT"))
                        lessonDescriptionHelper.addViewWithMarginTop(view)
                    }
                    "EGCYC" -> {
                        //Baby sing
                        val view = LessonItemUtil.getBabySingView(context, childBean.finished)
                        list.add(LessonChildrenInfo(view, "EGCYC"))
                        lessonDescriptionHelper.addViewWithMarginTop(view)
                    }
                    "EGXYX" -> {
                        //Baby study
                        val view = LessonItemUtil.getBabyStudyView(context, childBean.finished)
                        list.add(LessonChildrenInfo(view, "EGXYX"))
                        lessonDescriptionHelper.addViewWithMarginTop(view)
                    }
                    "EGLYL" -> {
                        //Practice together
                        val view = LessonItemUtil.getPracticeTogetherView(context, childBean.finished)
                        list.add(LessonChildrenInfo(view, "EGLYL"))
                        lessonDescriptionHelper.addViewWithMarginTop(view)
                    }
                    "YQLGD" -> {
                        //Follow Up
                        val view = LessonItemUtil.getFollowupTogetherView(context, childBean.finished)
                        list.add(LessonChildrenInfo(view, "YQLGD"))
                        lessonDescriptionHelper.addViewWithMarginTop(view)
                    }
                }
            }
            // The index is the position in list, not in content. For example, content of [EGWYW,
            // unknown, EGCYC] gives list entries at indexes 0 and 1, so EGCYC gets index 1.
            for ((index, childrenInfo) in list.withIndex()) {
                // setNoFastClick is used instead of a click passed to addViewWithMarginTop. The
                // handler passes the index, the shared list and the tapped entry to the
                // permission-checked callback.
                childrenInfo.view.setNoFastClick {
                    lessonDescriptionHelper.checkPermissionAndGotoFragment(
                            classId,
                            courseDetailBean,
                            LessonDescriptionViewChildrenSongClick(
                                    index,
                                    list,
                                    childrenInfo,
                                    this@LessonDescriptionView
                            )
                    )
                }
            }
        }

        // The report row appears only once a record exists, so the flag passed here is always true
        // inside this branch.
        if (courseDetailBean.record != null) {
            lessonDescriptionHelper.addViewWithMarginTop(
                    LessonItemUtil.getChildrenSongLearningReportView(context, courseDetailBean.record != null)
            ) {
                lessonDescriptionHelper.gotoReport(courseDetailBean)
            }
        }
    }

    /**
     * Serves both SPEAK_WITH_CHILD and AMERICAN_PRONUNCIATION, and the type only chooses the icon.
     * Clicks call gotoParents with the course id, type and title instead of starting the game
     * activity.
     */
    private fun initApAndSpeak(classId: Int, courseDetailBean: CourseDetailBean) {
        //口语对话,美式发音
        if (courseDetailBean.record != null) {
            val view = if (courseDetailBean.type == "AMERICAN_PRONUNCIATION") {
                LessonItemUtil.getRestudyView(
                        context,
                        R.drawable.classes_detail_ic_lesson_american_pronunciation
                )
            } else {
                LessonItemUtil.getRestudyView(
                        context,
                        R.drawable.classes_detail_ic_lesson_speak_with_child
                )
            }
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                lessonDescriptionHelper.gotoParents(
                        classId, courseDetailBean.id, courseDetailBean.type, courseDetailBean.title
                )
            }
        } else {
            val view = if (courseDetailBean.type == "AMERICAN_PRONUNCIATION") {
                LessonItemUtil.getStudyView(
                        context,
                        R.drawable.classes_detail_ic_lesson_american_pronunciation,
                        isWarmUpClass
                )
            } else {
                LessonItemUtil.getStudyView(
                        context,
                        R.drawable.classes_detail_ic_lesson_speak_with_child,
                        isWarmUpClass
                )
            }
            // The first-study click logs the start event and signs the course record before
            // navigating. The restudy click above skips both steps.
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                SensorsEventUtil.onClickEvent("app_course_detail_start_btn_click")
                lessonDescriptionHelper.signCourseRecord(classId, courseDetailBean)
                lessonDescriptionHelper.gotoParents(
                        classId, courseDetailBean.id, courseDetailBean.type, courseDetailBean.title
                )
            }
        }
        // A report row is always appended, and its look depends on whether a record exists.
        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getApAndSpeakWithChildLearningReportView(
                        context,
                        courseDetailBean.record != null
                )
        ) {
            lessonDescriptionHelper.gotoReport(courseDetailBean)
        }
    }

    /**
     * Serves COURSE, SONG_EXPANSION, LETTER_EXPANSION and PHONICS. Only the two expansion types
     * get their own icon, and the others keep the default view built first.
     */
    private fun initLsAndSpell(classId: Int, courseDetailBean: CourseDetailBean) {
        //课程，字母拓展，歌曲拓展，自然拼读
        if (courseDetailBean.record != null) {
            //已经学过或者测试过了
            var view: View = LessonItemUtil.getRestudyView(context)
            when (courseDetailBean.type) {
                "SONG_EXPANSION" -> {
                    view = LessonItemUtil.getRestudyView(
                            context,
                            R.drawable.classes_detail_ic_lesson_song_expansion
                    )
                }
                "LETTER_EXPANSION" -> {
                    view = LessonItemUtil.getRestudyView(
                            context,
                            R.drawable.classes_detail_ic_lesson_letter_expansion
                    )
                }
                else -> {
                }
            }

            lessonDescriptionHelper.addViewWithMarginTop(view) {
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        } else {
            // A null icon is passed for the default study view. Only the two expansion types swap
            // it for a view with their own drawable.
            var view: View = LessonItemUtil.getStudyView(context, null, isWarmUpClass)
            when (courseDetailBean.type) {
                "SONG_EXPANSION" -> {
                    view = LessonItemUtil.getStudyView(
                            context,
                            R.drawable.classes_detail_ic_lesson_song_expansion,
                            isWarmUpClass
                    )
                }
                "LETTER_EXPANSION" -> {
                    view = LessonItemUtil.getStudyView(
                            context,
                            R.drawable.classes_detail_ic_lesson_letter_expansion,
                            isWarmUpClass
                    )
                }
                else -> {
                }
            }
            // Unlike initFourthChildrenSong, this first-study click logs the event but does not
            // call signCourseRecord before starting the game.
            lessonDescriptionHelper.addViewWithMarginTop(view) {
                SensorsEventUtil.onClickEvent("app_course_detail_start_btn_click")
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        }
        // A report row is always appended after the study row.
        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getReportView(context, courseDetailBean.record != null)
        ) {
            lessonDescriptionHelper.gotoReport(courseDetailBean)
        }
    }

    /**
     * Builds both the restudy view and the first-study view up front, but attaches only one of
     * them, chosen by the record. SONG_REVIEW swaps the restart icon for its own, and both choices
     * start the game.
     */
    private fun initReview(classId: Int, courseDetailBean: CourseDetailBean) {
        var reviewView: View =
                LessonItemUtil.gerReReView(
                        context,
                        R.drawable.classes_detail_ic_lesson_restart
                )
        if (courseDetailBean.type == "SONG_REVIEW") {
            reviewView =
                    LessonItemUtil.gerReReView(
                            context,
                            R.drawable.classes_detail_ic_song_review_lesson_restart
                    )
        }
        var studyView: View =
                LessonItemUtil.getReviewView(
                        context,
                        R.drawable.classes_detail_ic_lesson_restart
                )
        if (courseDetailBean.type == "SONG_REVIEW") {
            studyView =
                    LessonItemUtil.getReviewView(
                            context,
                            R.drawable.classes_detail_ic_song_review_lesson_restart
                    )
        }
        // A non-null record attaches the restudy view. Otherwise the first-study view is attached.
        if (courseDetailBean.record != null) {
            lessonDescriptionHelper.addViewWithMarginTop(reviewView) {
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        } else {
            lessonDescriptionHelper.addViewWithMarginTop(studyView) {
                lessonDescriptionHelper.gotoGameActivity(classId, courseDetailBean.id)
            }
        }
        // A report row always follows, flagged by whether a record exists.
        lessonDescriptionHelper.addViewWithMarginTop(
                LessonItemUtil.getReportView(context, courseDetailBean.record != null)
        ) {
            lessonDescriptionHelper.gotoReport(courseDetailBean)
        }
    }

    /**
     * Public entry that passes straight to the helper, so outside callers need not reach the
     * helper itself.
     */
    fun gotoV4ChildrenExpandReport(courseDetailBean: CourseDetailBean) {
        lessonDescriptionHelper.gotoV4ChildrenExpandReport(courseDetailBean)
    }

    /**
     * Public wrapper over the helper's gotoParents, taking the same arguments that the speak and
     * pronunciation rows pass.
     */
    fun gotoParents(classId: Int, courseId: Int, courseType: String?, title: String?) {
        lessonDescriptionHelper.gotoParents(classId, courseId, courseType, title)
    }

    /**
     * Releases the helper before the superclass handles the detach. Because the helper is lazy,
     * this creates it if setData never ran.
     */
    override fun onDetachedFromWindow() {
        lessonDescriptionHelper.releaseHelper()
        super.onDetachedFromWindow()
    }

}
