/*
 * Builds the item views for the lesson list pop-up by creating a LessonItemView and returning the
 * view produced by one of its getters, sometimes after adjusting it first. Callers pass a Context
 * plus flags for enabled, complete or in-class states, and those flags go straight to the
 * LessonItemView getter. Report-style entries first shrink the title text view through
 * setItemWidthAndHeight. Warm-up entries pass a guide-hand view to startWarmUpAnim, which reads
 * and writes one stored boolean, so the pulsing hand appears only until that flag has been set.
 */
package com.evleto.business.classes.widget.detail.lesson

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evleto.business.classes.R
import com.evleto.business.classes.widget.HandGuidePulseAnimator
import com.evleto.general.core.animtors.YoYo
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.KeyValueUtil

/**
 * description ： 课程列表Item弹窗的View适配类
 */
class LessonItemUtil {

    /**
     * Every factory here creates its own LessonItemView, so no view or state is shared between
     * calls except the stored hand-animation flag.
     */
    companion object {

        /**
         * 获取课程内容的View
         *
         * @param isWarmUpClass 是否是热身课（热身课需展示小手动画）
         */
        fun getStudyView(context: Context, resId: Int? = null, isWarmUpClass: Boolean): View {
            // Kept in a local because two different views are searched below: the image is looked
            // up in the view returned by getStudyView, while the hand is looked up in
            // lessonItemView itself.
            val lessonItemView = LessonItemView(context)
            return lessonItemView.getStudyView().apply {
                // When resId is null the image view is left untouched, so whatever the layout
                // already shows stays in place.
                resId?.let {
                    val iv_left_lesson_start: ImageView =
                        findViewById(R.id.iv_left_lesson_start)
                    iv_left_lesson_start.setImageResource(it)
                }
                //小手动画
                val iv_guide_hand_start: View = lessonItemView.findViewById(R.id.iv_guide_hand_start)
                startWarmUpAnim(iv_guide_hand_start, isWarmUpClass)
            }
        }

        /**
         * Same image override as getStudyView, but with no hand animation.
         */
        fun getRestudyView(context: Context, resId: Int? = null): View {
            return LessonItemView(context).getReStudyView().apply {
                resId?.let {
                    val iv_left_lesson_start: ImageView =
                        findViewById(R.id.iv_left_lesson_start)
                    iv_left_lesson_start.setImageResource(it)
                }
            }
        }

        /**
         * Unlike the study getters, resId has no default here and must be passed, even when it is
         * null.
         */
        fun getReviewView(context: Context, resId: Int?): View {
            return LessonItemView(context).getReviewView().apply {
                resId?.let {
                    val iv_left_lesson_start: ImageView =
                        findViewById(R.id.iv_left_lesson_start)
                    iv_left_lesson_start.setImageResource(it)
                }
            }
        }

        /**
         * Same pattern as getReviewView, built on getReReviewView.
         */
        fun gerReReView(context: Context, resId: Int?): View {
            return LessonItemView(context).getReReviewView().apply {
                resId?.let {
                    val iv_left_lesson_start: ImageView =
                        findViewById(R.id.iv_left_lesson_start)
                    iv_left_lesson_start.setImageResource(it)
                }
            }
        }

        /**
         * 获取自己在课程完成报告的View
         */
        fun getReportView(context: Context, isEnabled: Boolean): View {
            return LessonItemView(context).apply {
                // The resize runs on the LessonItemView before getReportView is called, so it only
                // affects a title view that already exists at that point.
                setItemWidthAndHeight(this, true)
            }.getReportView(isEnabled)
        }

        /**
         * 获取自己“与孩子共同学习回顾”在课程完成报告的View
         */
        fun getApAndSpeakWithChildLearningReportView(context: Context, isEnabled: Boolean) : View{
           return LessonItemView(context).apply {
                setItemWidthAndHeight(this, true)
            }.getApAndSpeakWithChildLearningReportView(isEnabled)
        }

        /**
         * 获取儿歌在课程完成报告的View
         */
        fun getChildrenSongLearningReportView(context: Context, isEnabled: Boolean) : View{
            return LessonItemView(context).apply {
                setItemWidthAndHeight(this, true)
            }.getChildrenSongLearningReportView(isEnabled)
        }

        /**
         * 获取新儿歌在课程完成报告的View
         */
        fun getNewChildrenSongLearningReportView(context: Context, isComplete: Boolean) : View{
            return LessonItemView(context).apply {
                setItemWidthAndHeight(this, true)
            }.getNewChildrenSongLearningReportView(isComplete)
        }

        /**
         * 矫正音在课程完成报告的View
         */
        fun getCorrectVoiceView(context: Context, isEnabled: Boolean, isInClass: Boolean) : View{
            return LessonItemView(context).apply {
                setItemWidthAndHeight(this, true)
            }.getCorrectVoiceView(isEnabled, isInClass)
        }

        /**
         * 互动环节在课程完成报告的View
         */
        fun getInteractiveView(context: Context, isEnabled: Boolean, isInClass: Boolean) : View{
            return LessonItemView(context).apply {
                setItemWidthAndHeight(this, true)
            }.getInteractiveView(isEnabled, isInClass)
        }

        /**
         * 获取月考的View
         *
         * @param isWarmUpClass 是否是热身课（热身课需展示小手动画）
         */
        fun getMonthEvaluationView(context: Context, isWarmUpClass: Boolean): View {
            // The hand is looked up and animated on the LessonItemView before
            // getMonthEvaluationView runs, so the layout must already hold iv_guide_hand_start.
            return LessonItemView(context).apply {
                //小手动画
                val iv_guide_hand_start: View = findViewById(R.id.iv_guide_hand_start)
                startWarmUpAnim(iv_guide_hand_start, isWarmUpClass)
            }.getMonthEvaluationView()
        }

        /**
         * 获取月考评估的View
         */
        fun getMonthReEvaluationView(context: Context): View {
            // No setup is done before the getter; the empty apply block leaves the view unchanged.
            return LessonItemView(context).apply {
            }.getMonthReEvaluationView()
        }

        /**
         * 获取课后测试的View
         *
         * @param isWarmUpClass 是否是热身课（热身课需展示小手动画）
         */
        fun getExamEvaluationView(context: Context, isWarmUpClass: Boolean): View {
            return LessonItemView(context).apply {
                //小手动画
                val iv_guide_hand_start: View = findViewById(R.id.iv_guide_hand_start)
                startWarmUpAnim(iv_guide_hand_start, isWarmUpClass)
            }.getExamEvaluationView()
        }

        /**
         * 获取课后测试评估的View
         */
        fun getExamReEvaluationView(context: Context): View {
            return LessonItemView(context).apply {
            }.getExamReEvaluationView()
        }

        /**
         * 获取考试评估的View
         */
        fun getAfterExamEvaluationView(context: Context): View {
            return LessonItemView(context).apply {
            }.getAfterExamEvaluationView()
        }

        /**
         * 获取宝宝课-热身的下拉菜单布局
         */
        fun getBabyWarmUpView(context: Context, isComplete: Boolean) : View {
            return LessonItemView(context).apply {
            }.getBabyWarmUpView(isComplete)
        }

        /**
         * 获取宝宝课-学习的下拉菜单布局
         */
        fun getBabyStudyView(context: Context, isComplete: Boolean) : View {
            return LessonItemView(context).apply {
            }.getBabyStudyView(isComplete)
        }

        /**
         * 获取宝宝课-跳跳看的下拉菜单布局
         */
        fun getBabyJumpView(context: Context, isComplete: Boolean) : View {
            return LessonItemView(context).apply {
            }.getBabyJumpView(isComplete)
        }

        /**
         * 获取宝宝课-Try it Out的下拉菜单布局
         */
        fun getBabyTryitOutView(context: Context, isComplete: Boolean) : View{
            return LessonItemView(context).apply {
            }.getBabyTryitOutView(isComplete)
        }

        /**
         * 获取宝宝课-Sing的下拉菜单布局
         */
        fun getBabySingView(context: Context, isComplete: Boolean) : View{
            return LessonItemView(context).apply {
            }.getBabySingView(isComplete)
        }

        /**
         * 获取宝宝课-Follow up together的下拉菜单布局
         */
        fun getFollowupTogetherView(context: Context, isComplete: Boolean) : View{
            return LessonItemView(context).apply {
            }.getFollowupTogetherView(isComplete)
        }

        /**
         * 获取宝宝课-Practice together的下拉菜单布局
         */
        fun getPracticeTogetherView(context: Context, isComplete: Boolean) : View{
            return LessonItemView(context).apply {
            }.getPracticeTogetherView(isComplete)
        }

        /**
         * 获取家长课站的View
         */
        fun getParentsStation(context: Context): View {
            return LessonItemView(context).apply {
            }.getParentsStation()
        }

        /**
         * 获取宝宝课站的View
         *
         * @param isWarmUpClass 是否是热身课（热身课需展示小手动画）
         */
        fun getBabyLessonView(context: Context, isEnabled: Boolean, isWarmUpClass: Boolean): View {
            // Both steps below run before getBabyLessonView: the title is shrunk, and the
            // baby-lesson hand, not iv_guide_hand_start, is animated.
            return LessonItemView(context).apply {
                setItemWidthAndHeight(this, true)
                //小手动画
                val iv_guide_hand_baby_lesson: View = findViewById(R.id.iv_guide_hand_baby_lesson)
                startWarmUpAnim(iv_guide_hand_baby_lesson, isWarmUpClass)
            }.getBabyLessonView(isEnabled)
        }

        /**
         * 获取家长课站的View
         */
        fun getParentsLessonView(context: Context, isEnabled: Boolean) :View{
            return LessonItemView(context).apply {
                setItemWidthAndHeight(this, true)
            }.getParentsLessonView(isEnabled)
        }

        /**
         * 获取直播课站的View
         */
        fun getLiveLessonView(context: Context, liveState: String): View {
            // The check is exact and case-sensitive: "START" or "SHOW_RECORD" gives true, while
            // "start", "END" or an empty string give false.
            val isRedundancy = liveState == "START" || liveState == "SHOW_RECORD"
            return LessonItemView(context).apply {
            }.getLiveLessonView(liveState, isRedundancy)
        }

        /**
         * 配置小手动画和展示
         *
         * @param animView 承载小手动画的View
         * @param isWarmUpClass 是否是热身课
         */
        private fun startWarmUpAnim(animView: View, isWarmUpClass: Boolean) {
            // The hand shows only for a warm-up class whose flag has not been set. For example,
            // the first warm-up call shows and animates it, and every later warm-up call hides it.
            // Non-warm-up calls always hide it and leave the flag alone.
            if (isWarmUpClass && !isShownHandAnim()) {
                //展示小手动画
                animView.visibility = View.VISIBLE
                //播存：是否展示过小手动画的Key
                KeyValueUtil.putBoolean(KEY_SHOW_HAND_ANIM, true)
                //动画
                YoYo.with(HandGuidePulseAnimator())
                    .repeatMode(ValueAnimator.RESTART)
                    .repeat(ValueAnimator.INFINITE)
                    .duration(1000)
                    .playOn(animView)
            } else {
                // GONE rather than INVISIBLE, so a hidden hand takes no layout space.
                animView.visibility = View.GONE
            }
        }

        /**
         * 是否已经展示过“小手动画”
         */
        private fun isShownHandAnim(): Boolean {
            // Defaults to false, so the hand counts as not yet shown until startWarmUpAnim has
            // stored true under this key.
            return KeyValueUtil.getBoolean(KEY_SHOW_HAND_ANIM, false)
        }

        /**
         * The only key this class reads or writes; changing it makes the stored flag read as false
         * again, so the hand appears once more.
         */
        private const val KEY_SHOW_HAND_ANIM = "key_show_hand_guide_anim"


        /**
         * Public as well as private helpers call this, always with true here; with false it does
         * nothing.
         */
        fun setItemWidthAndHeight(view: View, isShouldSetSmall: Boolean) {
            if (isShouldSetSmall) {
                // Looked up with a nullable result, so a layout without tv_exclude_baby_title
                // skips every step below.
                val tv_exclude_baby_title = view.findViewById<TextView>(R.id.tv_exclude_baby_title)
                // Edits the existing layout params in place, and is skipped if the view has none
                // yet. The target is 100dp by 40dp, for example 200 by 80 pixels at a density of
                // 2.
                tv_exclude_baby_title?.layoutParams?.apply {
                    width = 100f.dp2px()
                    height = 40f.dp2px()
                }
                // Only horizontal padding of 15dp is set; top and bottom become 0.
                tv_exclude_baby_title?.setPadding(
                    15f.dp2px(),
                    0,
                    15f.dp2px(),
                    0
                )
                // The single-float setTextSize uses scaled pixels, so the text follows the user's
                // font-size setting.
                tv_exclude_baby_title?.setTextSize(15f)

            }
        }
    }
}
