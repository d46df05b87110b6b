/*
 * Binds one course entry of an expandable list: a fixed-size cover, title, star row, category tag,
 * lock or free badge, an optional tips line, and a click callback. onBindViews must run before
 * onUpdateViews, because the lateinit views are only assigned there. onUpdateViews drops any model
 * that is not CourseData. It then runs its steps in order: initCourse first makes the star row
 * visible, and updateStar and initEnlightenment may hide it again later. Most visibility switches
 * are set on both branches, so a rebound view does not carry over state from the previous item.
 */
package com.evleto.business.classes.holder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.evleto.business.classes.R
import com.evleto.business.classes.data.model.CourseData
import com.evleto.component.core.expandablerecycleradapter.viewholder.IBaseExpandHolder
import com.evleto.component.core.extensions.resizePx
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.widget.ClassEnlightenmentHelper
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadBannerImage
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

/**
 * Expandable adapter item holder for a class content entry.
 */
class ClassContentHolder(
    var context: Context?,
    var onItemClickListener: ((data: CourseData) -> Unit)?
) : IBaseExpandHolder<Any>() {
    /**
     * The layout must contain every id that onBindViews looks up.
     */
    override fun getLayoutResId(): Int = R.layout.classes_course_type_item

    private val imageWidth = dp2px(150f) //封面宽度

    private val imageHeight = dp2px(80f)  //封面高度
    lateinit var itemView: View
    lateinit var imgCover: QMUIRadiusImageView
    lateinit var tvTitle: TextView
    lateinit var linearItem: LinearLayoutCompat
    lateinit var tvCategory: TextView
    lateinit var tvExperience: TextView
    lateinit var layoutLock: FrameLayout
    lateinit var tvTips: TextView

    override fun onBindViews(view: View?) {
        // The view!! throws if the adapter passes a null view.
        imgCover = view!!.findViewById(R.id.iv_course_cover)
        tvTitle = view.findViewById(R.id.tv_course_title)
        linearItem = view.findViewById(R.id.ll_star_task_list_item)
        tvCategory = view.findViewById(R.id.tv_course_category)
        tvExperience = view.findViewById(R.id.tv_course_experience)
        layoutLock = view.findViewById(R.id.fl_lock_layout)
        tvTips = view.findViewById(R.id.tv_tips)
        itemView = view
    }

    override fun onUpdateViews(model: Any?, position: Int) {
        if(model !is CourseData) return
        initCourse(model)
        updateStar(model)
        updateCourseTag(model)
        initEnlightenment(model)
        // The listener is re-set on every update so it captures the current model; if
        // onItemClickListener is null, a click does nothing.
        itemView.setNoFastClick {
            onItemClickListener?.invoke(model)
        }
    }

    override fun onSetViews() {
    }

    private fun initCourse(courseData: CourseData) {
        // The fixed box is forced on every bind, and the same width and height go to resizePx, so
        // the requested poster size matches the displayed size.
        imgCover.layoutParams.width = imageWidth
        imgCover.layoutParams.height = imageHeight

        // A null or empty poster falls back to the placeholder drawable.
        if (TextUtils.isEmpty(courseData.poster)) {
            imgCover.loadRoundCornerImage(R.drawable.general_image_placeholder_banner, 0)
        } else {
            imgCover.loadBannerImage(courseData.poster?.resizePx(imageWidth, imageHeight), 0)
        }

        tvTitle.text = courseData.title
        // The star row is reset to visible here because the later steps only ever hide it.
        linearItem.visibility = View.VISIBLE

        initStatus(courseData)
    }

    private fun updateStar(courseData: CourseData) {
        val recordStar = courseData.recordStar
        // For example, recordStar 2 selects children 0 and 1 and leaves child 2 unselected; 3 or
        // more selects all three, and 0 or less selects none; a missing child is skipped by the
        // safe call.
        for (index in 0..2) {
            val childAt = linearItem.getChildAt(index)
            childAt?.isSelected = index < recordStar
        }
        // This check runs after the stars are set, so the row ends up hidden whatever recordStar
        // is.
        if ("GRADED_READ" == courseData.type) {
            linearItem.visibility = View.GONE //分级阅读没有星星
        }
    }

    private fun updateCourseTag(courseData: CourseData) {
        val categoryCN = courseData.categoryCN
        if (categoryCN.isNullOrEmpty()) {
            tvCategory.visibility = View.GONE
        } else {
            tvCategory.visibility = View.VISIBLE
            tvCategory.text = categoryCN
        }
    }

    private fun initEnlightenment(courseData: CourseData) {
        // The tips line only takes over from the star row when the shared
        // ClassEnlightenmentHelper.type counts as an enlightenment type; otherwise tvTips
        // visibility is left as it was.
        if (CourseType.isClassEnlightenment(ClassEnlightenmentHelper.type)) {
            if (courseData.tips.isNullOrEmpty()) {
                // This makes the star row visible again, overriding the GRADED_READ hiding done in
                // updateStar.
                linearItem.visibility = View.VISIBLE
                tvTips.visibility = View.GONE
            } else {
                linearItem.visibility = View.GONE
                tvTips.visibility = View.VISIBLE
                // A status of 3 gets the lighter grey text colour; every other status gets the
                // darker one.
                if (courseData.status == 3) {
                    tvTips.setTextColor(Color.parseColor("#999999"))
                } else {
                    tvTips.setTextColor(Color.parseColor("#666666"))
                }
                tvTips.text = courseData.tips
            }
        }
    }

    private fun initStatus(data: CourseData) {
        // Free items are never locked. For example, accessible=false with isFree=true hides the
        // lock and shows the experience badge, while accessible=false with isFree=false shows only
        // the lock.
        if (data.accessible.not() && !data.isFree) {
            layoutLock.visibility = View.VISIBLE
            tvExperience.visibility = View.GONE
        } else {
            layoutLock.visibility = View.GONE
            if (data.isFree) {
                tvExperience.visibility = View.VISIBLE
            } else {
                tvExperience.visibility = View.GONE
            }

        }
    }
}
