/*
 * Teacher introduction section whose list layout depends on the course type. The constructors only
 * inflate the layout and turn off nested scrolling. setData then fills the shared mData list and
 * installs either a two-column grid whose items open a teacher popup, or a plain vertical text
 * list. Tapping a grid item goes through showTeachersPopup, which rebuilds
 * CourseDetailTeacherPopup from mData on the weakly held activity and shows it with XPopup.
 */
package com.evleto.business.classes.widget.detail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.ui.adapter.CourseDetailTeacherDespGridAdapter
import com.evleto.business.classes.ui.adapter.CourseDetailTeacherDespTxtAdapter
import com.evleto.business.classes.ui.detail.CourseDetailTeacherPopup
import com.evleto.component.core.widget.DividerDecoration
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.ContextUtil
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

/**
 * 教师简介
 */
class TeacherDescriptionView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_detail_teacher_description, this)
        findViewById<RecyclerView>(R.id.recyclerView_teacher_description).isNestedScrollingEnabled = false
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_detail_teacher_description, this)
        findViewById<RecyclerView>(R.id.recyclerView_teacher_description).isNestedScrollingEnabled = false
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.classes_layout_detail_teacher_description, this)
        findViewById<RecyclerView>(R.id.recyclerView_teacher_description).isNestedScrollingEnabled = false
    }

    private val mData = arrayListOf<CourseDetailBean.TeachersBean>()
    private var mTxtAdapter: CourseDetailTeacherDespTxtAdapter? = null
    private var mGridAdapter: CourseDetailTeacherDespGridAdapter? = null
    private var mCourseDetailTeacherPopup: CourseDetailTeacherPopup? = null
    private var mWeakActivity: WeakReference<Activity>? = null

    fun setData(activity: Activity?, type: String?, list: ArrayList<CourseDetailBean.TeachersBean>?) {
        // A null or empty list keeps the teachers from the previous call, yet the adapter below is
        // still rebuilt over them.
        if (!list.isNullOrEmpty()) {
            mData.clear()
            mData.addAll(list)
        }
        // These five course types get the grid with popups; any other type, null included, gets
        // the text list.
        when (type) {
            "SONG_V4", "NEW_CHILDREN_SONG", "CHILDREN_SONG", "SPEAK_WITH_CHILD", "AMERICAN_PRONUNCIATION" -> {
                // The activity is kept only for the popup; a null activity leaves any earlier
                // reference in place.
                activity?.let {
                    mWeakActivity = WeakReference(it)
                }
                // A fresh grid adapter is made on every call and gets its own click listener. The
                // listener passes the tapped position to showTeachersPopup.
                mGridAdapter = CourseDetailTeacherDespGridAdapter(mData)
                mGridAdapter?.setOnItemClickListener {
                    showTeachersPopup(it)
                }
                findViewById<RecyclerView>(R.id.recyclerView_teacher_description).adapter = mGridAdapter
                findViewById<RecyclerView>(R.id.recyclerView_teacher_description).layoutManager = GridLayoutManager(ContextUtil.getInstance().context, 2)
                // Decorations add up on a RecyclerView, so one is added only while none is
                // present, and repeated setData calls do not stack spacing. The decoration gets
                // 18f converted by dp2px and the same 2 as the grid column count.
                if (findViewById<RecyclerView>(R.id.recyclerView_teacher_description).itemDecorationCount == 0) {
                    findViewById<RecyclerView>(R.id.recyclerView_teacher_description).addItemDecoration(
                        GridDetailDecoration(18f.dp2px(), 2, true, true)
                    )
                }
            }
            else -> {
                // The text list gets no click listener, so its items open no popup.
                mTxtAdapter = CourseDetailTeacherDespTxtAdapter(mData)
                findViewById<RecyclerView>(R.id.recyclerView_teacher_description).layoutManager = LinearLayoutManager(ContextUtil.getInstance().context, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.recyclerView_teacher_description).adapter = mTxtAdapter
                if (findViewById<RecyclerView>(R.id.recyclerView_teacher_description).itemDecorationCount == 0) {
                    findViewById<RecyclerView>(R.id.recyclerView_teacher_description).addItemDecoration(DividerDecoration(resources.getColor(android.R.color.white), 18f))
                }
            }
        }
    }

    /**
     * A new popup is built whenever the activity is still reachable. If the activity has been
     * collected, the previous popup is kept, possibly null, and only its data is refreshed.
     */
    private fun initTeachersPopup(list: ArrayList<CourseDetailBean.TeachersBean>) {
        mWeakActivity?.get()?.let {
            mCourseDetailTeacherPopup = CourseDetailTeacherPopup(it)
        }
        mCourseDetailTeacherPopup?.setData(list)
    }

    /**
     * 展示角色列表弹窗
     */
    private fun showTeachersPopup(pos: Int) {
        // Rebuilding first makes the popup match the current mData, for example after setData
        // replaced the teachers. Without a live activity nothing is shown and pos is not applied.
        initTeachersPopup(mData)
        mCourseDetailTeacherPopup?.let { teacherPopup ->
            mWeakActivity?.get()?.let {
                teacherPopup.setSelectPos(pos)
                XPopup.Builder(it)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(teacherPopup)
                    .show()
            }
        }
    }
}
