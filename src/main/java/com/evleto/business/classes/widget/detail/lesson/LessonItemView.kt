/*
 * A FrameLayout that inflates one fixed lesson-item layout and reshapes it into one of many entry
 * variants on demand. Each public builder switches between three regions: the normal lesson card,
 * which holds either a plain title row or a baby row with a checkbox, and the parents-station
 * card. It then sets the left icon, title text, selected state and the small red-flower label, and
 * returns this. Builders only write the views they touch, so reusing one instance for a second
 * variant keeps any visibility, background or text that the new builder leaves alone. The only
 * Kotlin-side state is title, which the baby-row variants fill in.
 */
package com.evleto.business.classes.widget.detail.lesson

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evleto.business.classes.R
import com.evleto.business.classes.util.ShadowUtil
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.qmuiteam.qmui.layout.IQMUILayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout

import me.jessyan.autosize.AutoSizeCompat

class LessonItemView : FrameLayout {
    /**
     * Written only by getBabyView, so it stays null until a baby-row variant is built. Other
     * builders leave the last baby title in place.
     */
    var title: String? = null
        private set

    constructor(context: Context) : super(context) {
        // Each constructor inflates the same layout with this as the root, so the children become
        // direct descendants. Every later findViewById call relies on that inflation having run.
        inflate(getContext(), R.layout.classes_layout_detail_lesson_description_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.classes_layout_detail_lesson_description_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        inflate(getContext(), R.layout.classes_layout_detail_lesson_description_item, this)
    }

    // Re-apply the screen density adaptation before child layout params are inflated
    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        // Tablets adapt density against an 812-unit design height, and other devices against a
        // 375-unit design width. This runs before super reads the child's layout attributes, so dp
        // sizes in the inflated XML resolve with the adapted density.
        if (PadScreenAdaptUtil.isPad()) {
            AutoSizeCompat.autoConvertDensityBaseOnHeight(
                getResources(), 812f
            )
        } else {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(
                getResources(), 375f
            )
        }
        val params = super.generateLayoutParams(attrs)
        return params
    }

    /**
     * Live entry. The title text is chosen by matching liveState against three literal states; any
     * other value, including an unknown one, falls through to the plain live label. isEnable only
     * drives the title's selected state. The red-flower label is always shown, here with the
     * accumulated-reward text rather than the per-lesson reward text the study builders use.
     */
    fun getLiveLessonView(liveState: String, isEnable: Boolean): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_live)
        // The literal sits on the left of ==, but liveState is non-null anyway. For example,
        // "SHOW_RECORD" gives the playback label and "" gives the live label.
        if ("SHOW_CREATED" == liveState) {
            findViewById<TextView>(R.id.tv_exclude_baby_title).setText(getResources().getString(R.string.classes_detail_lesson_live_generating_playback))
        } else if ("SHOW_RECORD" == liveState) {
            findViewById<TextView>(R.id.tv_exclude_baby_title)
                .setText(getResources().getString(R.string.classes_detail_lesson_live_playback))
        } else if ("INVALID" == liveState) {
            findViewById<TextView>(R.id.tv_exclude_baby_title).setText(getResources().getString(R.string.classes_detail_lesson_live_except))
        } else {
            findViewById<TextView>(R.id.tv_exclude_baby_title).setText(getResources().getString(R.string.classes_detail_lesson_live_live))
        }
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(isEnable)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(getResources().getString(R.string.classes_detail_add_up_to_reward_flower))
        return this
    }

    /**
     * Plain study entry. Like most builders below, it first calls showNormalLesson and then
     * showExcludeBabyLesson. The two touch different views, so either order ends the same. The
     * title is always selected, and the reward label is visible.
     */
    fun getStudyView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_start)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_start_study))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(
            getResources().getString(R.string.classes_detail_reward_flower)
        )
        return this
    }

    /**
     * Differs from getStudyView only in its title text and in hiding the reward label. The label
     * text is still written, so its content is already set if a later call makes it visible.
     */
    fun getReStudyView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_start)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_start_restudy))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(
            getResources().getString(R.string.classes_detail_reward_flower)
        )
        return this
    }

    /**
     * Review entry with the restart icon and a visible reward label. getReReviewView below is the
     * same except for its title and the hidden label.
     */
    fun getReviewView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_restart)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_start_reviewstudy))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(
            getResources().getString(R.string.classes_detail_reward_flower)
        )
        return this
    }

    /**
     * Repeat review. The icon matches getReviewView, and the reward label is GONE.
     */
    fun getReReviewView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_restart)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_start_re_reviewstudy))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(
            getResources().getString(R.string.classes_detail_reward_flower)
        )
        return this
    }

    /**
     * Monthly evaluation. It shares its title string with getExamEvaluationView; only the icon
     * differs between the two.
     */
    fun getMonthEvaluationView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_month_evaluation)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_start_evaluation))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(
            getResources().getString(R.string.classes_detail_reward_flower)
        )
        return this
    }

    /**
     * Repeat monthly evaluation. It keeps the monthly icon, switches to the re-evaluation title
     * and hides the reward label.
     */
    fun getMonthReEvaluationView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_month_evaluation)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_start_reevaluation))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(
            getResources().getString(R.string.classes_detail_reward_flower)
        )
        return this
    }

    /**
     * Exam evaluation. It uses the same title string as the monthly variant but a different icon,
     * and shows the reward label.
     */
    fun getExamEvaluationView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_genius_evaluation)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_start_evaluation))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(
            getResources().getString(R.string.classes_detail_reward_flower)
        )
        return this
    }

    /**
     * Repeat exam evaluation. The reward label is hidden, as in every re- variant.
     */
    fun getExamReEvaluationView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_genius_evaluation)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_start_reevaluation))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(
            getResources().getString(R.string.classes_detail_reward_flower)
        )
        return this
    }

    /**
     * After the exam, the entry reads as view-report with the exam icon. The label is hidden, and
     * unlike its siblings its text is not rewritten.
     */
    fun getAfterExamEvaluationView(): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_genius_evaluation)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_view_report))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(true)
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.GONE)
        return this
    }

    /**
     * Report entry. isEnable picks both the enabled or disabled icon and the title's selected
     * state. The checkbox container is set to GONE. The red-flower label is not touched here, so
     * it keeps whatever visibility the layout or an earlier call gave it.
     */
    fun getReportView(isEnable: Boolean): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_view_report))
        if (isEnable) {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_view_report_enable)
        } else {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_view_report_disable)
        }
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(isEnable)
        findViewById<ConstraintLayout>(R.id.constraint_ch_container).setVisibility(View.GONE)
        return this
    }

    /**
     * isEnable drives the icon pair and the title selection, and isInClass decides the label. For
     * example, isEnable=false with isInClass=false gives the disabled icon, an unselected title
     * and a visible join-class prompt. isInClass=true hides the prompt whatever isEnable is.
     */
    fun getCorrectVoiceView(isEnable: Boolean, isInClass: Boolean): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_correct_voice))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(isEnable)
        if (isEnable) {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_correct_voice_enable)
        } else {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_correct_voice_disable)
        }
        if (!isInClass) {
            findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(getResources().getString(R.string.classes_detail_join_class))
        } else {
            findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.GONE)
        }
        return this
    }

    /**
     * Same logic and the same correct-voice icon pair as getCorrectVoiceView; only the title
     * string differs.
     */
    fun getInteractiveView(isEnable: Boolean, isInClass: Boolean): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_interactive))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(isEnable)
        if (isEnable) {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_correct_voice_enable)
        } else {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_correct_voice_disable)
        }
        if (!isInClass) {
            findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setText(getResources().getString(R.string.classes_detail_join_class))
        } else {
            findViewById<TextView>(R.id.tv_exclude_baby_red_flower).setVisibility(View.GONE)
        }
        return this
    }

    /**
     * This builder does not call showExcludeBabyLesson, so the visibility of the title row and the
     * baby row is left as the layout or a previous builder set it. It adds the selector background
     * to the title, which no other builder except the parents and new-report variants sets or
     * clears.
     */
    fun getBabyLessonView(isEnable: Boolean): View {
        showNormalLesson()
        findViewById<TextView>(R.id.tv_exclude_baby_title).setBackgroundResource(R.drawable.classes_selector_detail_bg_tv_lesson_item)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_baby_lesson))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(isEnable)
        findViewById<ConstraintLayout>(R.id.constraint_ch_container).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_baby_lesson)
        return this
    }

    /**
     * Mirrors getBabyLessonView with the parents title and icon, and the same omission of
     * showExcludeBabyLesson.
     */
    fun getParentsLessonView(isEnable: Boolean): View {
        showNormalLesson()
        findViewById<TextView>(R.id.tv_exclude_baby_title).setBackgroundResource(R.drawable.classes_selector_detail_bg_tv_lesson_item)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_parents_lesson))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(isEnable)
        findViewById<ConstraintLayout>(R.id.constraint_ch_container).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.iv_left_lesson_start)
            .setImageResource(R.drawable.classes_detail_ic_parents_lesson)
        return this
    }

    /**
     * Delegates to getBabyView, which also records the title in the title property. Returning this
     * here is equivalent to returning getBabyView's result, since that method returns the same
     * instance.
     */
    fun getBabyWarmUpView(isComplete: Boolean): View {
        val title = getResources().getString(R.string.classes_detail_lesson_baby_warm_up)
        getBabyView(isComplete, title, R.drawable.classes_detail_ic_baby_lesson)
        return this
    }

    /**
     * Same delegation as the warm-up variant, with the study title and icon.
     */
    fun getBabyStudyView(isComplete: Boolean): View {
        val title = getResources().getString(R.string.classes_detail_lesson_baby_study)
        getBabyView(isComplete, title, R.drawable.classes_detail_ic_lesson_study)
        return this
    }

    /**
     * Same delegation as above, using the jump icon.
     */
    fun getBabyJumpView(isComplete: Boolean): View {
        val title = getResources().getString(R.string.classes_detail_lesson_baby_jump)
        return getBabyView(isComplete, title, R.drawable.classes_detail_ic_jump_lesson)
    }

    /**
     * Same delegation as above, reusing the baby-lesson icon.
     */
    fun getBabyTryitOutView(isComplete: Boolean): View {
        val title = getResources().getString(R.string.classes_detail_lesson_baby_try_it_out)
        return getBabyView(isComplete, title, R.drawable.classes_detail_ic_baby_lesson)
    }

    /**
     * Same delegation as above, reusing the parents-lesson icon.
     */
    fun getBabySingView(isComplete: Boolean): View {
        val title = getResources().getString(R.string.classes_detail_lesson_baby_sing)
        return getBabyView(isComplete, title, R.drawable.classes_detail_ic_parents_lesson)
    }

    /**
     * Same delegation as above, with the follow-up icon.
     */
    fun getFollowupTogetherView(isComplete: Boolean): View {
        val title = getResources().getString(R.string.classes_detail_lesson_baby_follow_up)
        return getBabyView(isComplete, title, R.drawable.classes_detail_ic_follow_up_lesson)
    }

    /**
     * Same delegation as above, with the practice icon.
     */
    fun getPracticeTogetherView(isComplete: Boolean): View {
        val title = getResources().getString(R.string.classes_detail_lesson_baby_practice)
        return getBabyView(isComplete, title, R.drawable.classes_detail_ic_practice_lesson)
    }

    /**
     * Builds a baby-row entry, then overrides the checkbox container that getBabyView had just
     * made VISIBLE. The override must come after that call or it would be undone. INVISIBLE hides
     * the checkbox but keeps its space. The two branches differ only in the enabled or disabled
     * icon.
     */
    fun getChildrenSongLearningReportView(isComplete: Boolean): View {
        if (isComplete) {
            val title = getResources().getString(R.string.classes_detail_lesson_baby_study_report)
            getBabyView(
                isComplete,
                title,
                R.drawable.classes_detail_ic_lesson_study_report_enable
            )
            findViewById<ConstraintLayout>(R.id.constraint_ch_container).setVisibility(View.INVISIBLE)
        } else {
            val title = getResources().getString(R.string.classes_detail_lesson_baby_study_report)
            getBabyView(
                isComplete,
                title,
                R.drawable.classes_detail_ic_lesson_study_report_disable
            )
            findViewById<ConstraintLayout>(R.id.constraint_ch_container).setVisibility(View.INVISIBLE)
        }
        return this
    }

    /**
     * Report entry in the plain-title style, with the checkbox container GONE and the title
     * background applied. Like the baby and parents builders, it skips showExcludeBabyLesson, so
     * the row visibility is inherited from earlier state.
     */
    fun getNewChildrenSongLearningReportView(isEnable: Boolean): View {
        showNormalLesson()
        findViewById<ConstraintLayout>(R.id.constraint_ch_container).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_exclude_baby_title).setBackgroundResource(R.drawable.classes_selector_detail_bg_tv_lesson_item)
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_baby_study_report))
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(isEnable)
        if (isEnable) {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(R.drawable.classes_detail_ic_lesson_study_report_enable)
        } else {
            findViewById<ImageView>(R.id.iv_left_lesson_start)
                .setImageResource(R.drawable.classes_detail_ic_lesson_study_report_disable)
        }
        return this
    }

    /**
     * Same shape as getReportView, with its own icon pair. isComplete sets both the icon and the
     * title selection. The reward label is again left untouched.
     */
    fun getApAndSpeakWithChildLearningReportView(isComplete: Boolean): View {
        showNormalLesson()
        showExcludeBabyLesson()
        findViewById<TextView>(R.id.tv_exclude_baby_title)
            .setText(getResources().getString(R.string.classes_detail_lesson_baby_study_report))
        if (isComplete) {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(
                R.drawable.classes_detail_ic_lesson_ap_speak_with_child_enable
            )
        } else {
            findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(
                R.drawable.classes_detail_ic_lesson_ap_speak_with_child_disable
            )
        }
        findViewById<TextView>(R.id.tv_exclude_baby_title).setSelected(isComplete)
        findViewById<ConstraintLayout>(R.id.constraint_ch_container).setVisibility(View.GONE)
        return this
    }

    /**
     * Switches the whole item to the parents-station card. Nothing in the normal card is changed,
     * so its content is still there if a later builder shows it again.
     */
    fun getParentsStation(): View {
        showParentStation()
        return this
    }

    /**
     * Shared body of the baby-row builders. isSelected both checks the checkbox and selects the
     * icon, so the two always agree after this call. A null title clears the TextView and the
     * stored title alike.
     */
    private fun getBabyView(isSelected: Boolean, title: String?, resId: Int): View {
        showNormalLesson()
        showBabyLesson()
        findViewById<TextView>(R.id.tv_baby_title).text = title
        this.title = title
        findViewById<CheckBox>(R.id.ch_baby_complete).setChecked(isSelected)
        findViewById<ImageView>(R.id.iv_left_lesson_start).setImageResource(resId)
        findViewById<ImageView>(R.id.iv_left_lesson_start).setSelected(isSelected)
        return this
    }

    /**
     * Shows the baby row and its checkbox container, and hides the plain title and reward label.
     * This is the only helper that makes the checkbox container VISIBLE again after a builder hid
     * it.
     */
    private fun showBabyLesson() {
        findViewById<ConstraintLayout>(R.id.constraint_ch_container).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_exclude_baby_title).visibility = View.GONE
        findViewById<TextView>(R.id.tv_exclude_baby_red_flower).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_lesson_baby).visibility = View.VISIBLE
    }

    /**
     * Touches only the two row views. The reward label and checkbox container are left for each
     * caller to set, which is why some builders end with visibility calls of their own.
     */
    private fun showExcludeBabyLesson() {
        findViewById<TextView>(R.id.tv_exclude_baby_title).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_lesson_baby).visibility = View.GONE
    }

    /**
     * The shadow is reapplied on every build with the default 16dp radius. Showing this card
     * always hides the parents station, so the two cards are never visible together after any
     * public builder.
     */
    private fun showNormalLesson() {
        findViewById<QMUIConstraintLayout>(R.id.constraint_normal_lesson).visibility = View.VISIBLE
        setShadow(findViewById<QMUIConstraintLayout>(R.id.constraint_normal_lesson))
        findViewById<QMUILinearLayout>(R.id.ll_parents_station).visibility = View.GONE
    }

    /**
     * The shadow goes on the inner ll_parents_station_view with a 28dp radius, not on the outer
     * container whose visibility is toggled.
     */
    private fun showParentStation() {
        findViewById<QMUIConstraintLayout>(R.id.constraint_normal_lesson).visibility = View.GONE
        findViewById<QMUILinearLayout>(R.id.ll_parents_station).visibility = View.VISIBLE
        setShadow(findViewById<QMUILinearLayout>(R.id.ll_parents_station_view), 28f)
    }

    /**
     * Forwards to ShadowUtil. The 16dp default is what the normal card gets; the parents station
     * passes 28dp explicitly.
     */
    private fun setShadow(qmuiLayout: IQMUILayout, radiusDp: Float = 16f) {
        ShadowUtil.setShadow(qmuiLayout, radiusDp)
    }
}
