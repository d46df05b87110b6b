/*
 * Shows one of three empty-state messages, each choosing which of two layouts is visible and
 * filling its text and image. The class and audio-song modes share the no-class layout with its
 * login button hidden. The task mode shows the task-empty layout and decides whether a
 * watch-lesson button appears. It is hidden when both class type and title are empty, or for
 * experience and gift classes; otherwise it is shown and its click runs the given callback.
 */
package com.evleto.business.classes.ui.tab.internal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.evleto.business.classes.R
import com.evleto.component.core.net.CourseType
import kotlinx.android.synthetic.main.classes_fragment_tab_state.view.*

class ClassesEmptyView : RelativeLayout {
    // The shorter constructors chain to the three-argument one, so the layout is inflated in one
    // place.
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.classes_fragment_tab_state, this)
    }

    fun showNoClass() {
        layout_task_empty.visibility = View.GONE
        layout_no_class_or_not_login.visibility = View.VISIBLE
        tv_tab_login.visibility = View.GONE
        tv_tab_tip_login.text = resources.getString(R.string.classes_tab_not_enter_class)
        iv_tab_top_need_login.setImageResource(R.drawable.classes_tab_ic_empty_class)
    }

    fun showNoAudioSong() {
        layout_task_empty.visibility = View.GONE
        layout_no_class_or_not_login.visibility = View.VISIBLE
        tv_tab_login.visibility = View.GONE
        // The message is set as literal text here, while showNoClass reads its message from a
        // string resource.
        tv_tab_tip_login.text = "暂无儿歌哦~"
        iv_tab_top_need_login.setImageResource(R.drawable.classes_course_ic_empty)
    }

    fun showNoTask(classType: String, classTitle: String, onWatchLesson: (() -> Unit)? = null) {
        layout_task_empty.visibility = View.VISIBLE
        layout_no_class_or_not_login.visibility = View.GONE
        tv_no_task_tip.visibility = View.VISIBLE
        tv_no_task_tip.text = resources.getString(R.string.classes_tab_my_task_empty)
        tv_watch_lesson_tab_task.run {
            when {
                // Both parameters are non-null, so these checks only test for empty strings.
                classType.isNullOrEmpty() && classTitle.isNullOrEmpty() -> {
                    visibility = View.GONE
                }

                //体验班和赠课班级,不显示 "去看课"
                CourseType.isClassExperience(classType) || CourseType.isClassGiftTitle(classTitle) -> {
                    visibility = View.GONE
                }

                //其余班级显示 "去看课" 按钮
                else -> {
                    visibility = View.VISIBLE
                    // The listener is replaced on each call, and a null callback makes the click
                    // do nothing.
                    setOnClickListener { onWatchLesson?.invoke() }
                }
            }
        }
    }
}
