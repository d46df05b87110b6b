/*
 * Binds a list of Course entries into rows with an optional week header, a title, a start time
 * label, a cover, a type tag, a star rating and a lock overlay. onBindViewHolder sets the texts
 * itself and then hands the holder to four private helpers. Each helper sets both the shown and
 * the hidden state of its own views, because holders are reused across rows. Only rows whose
 * accessible flag is true get a click handler, which reports the position to the listener set
 * through setOnItemClickListener; locked rows show the lock layout and have their click handler
 * cleared.
 */
package com.evleto.business.classes.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Course
import com.evleto.component.core.extensions.resizeH
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

import kotlinx.android.extensions.LayoutContainer

class CourseItemAdapter constructor(private var dataList: List<Course>) : RecyclerView.Adapter<CourseItemAdapter.ViewHolder>() {
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.classes_layout_course_recycler_view_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = dataList[position]
        // The week header is shown only on rows flagged as titles, but its text is set for every
        // row.
        if (course.isTitle) {
            holder.containerView.findViewById<TextView>(R.id.tv_title_week_course_item).visibility =
                View.VISIBLE
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_title_week_course_item).visibility =
                View.GONE
        }
        holder.containerView.findViewById<TextView>(R.id.tv_title_week_course_item).text =
            course.weekTitle
        holder.containerView.findViewById<TextView>(R.id.tv_title_course_widget_item).text =
            course.title
        holder.containerView.findViewById<TextView>(R.id.tv_time_course_widget_item).text =
            "上课时间：${course.startTime}"
        updateCover(holder, course)
        updateLock(holder, course, position)
        updateCourseType(holder, course)
        updateStar(holder, course)
    }

    private fun updateStar(holder: ViewHolder, item: Course) {
        // Graded-read courses have no star row. Every other type shows three star children with
        // the first starCount of them selected; for example, recordStar "2" selects children 0 and
        // 1 and leaves 2 unselected. A null recordStar counts as zero stars.
        if ("GRADED_READ" == item.type) {
            holder.containerView.findViewById<LinearLayout>(R.id.ll_star_course_list_item)
                ?.visibility = View.GONE
        } else {
            holder.containerView.findViewById<LinearLayout>(R.id.ll_star_course_list_item)
                ?.visibility = View.VISIBLE
            val starCount = (item.recordStar ?: "0").toInt()
            for (i in 0 until 3) {
                holder.containerView.findViewById<LinearLayout>(R.id.ll_star_course_list_item)
                    ?.getChildAt(i)
                    ?.isSelected = i < starCount
            }
        }
    }

    private fun updateCover(holder: ViewHolder, item: Course) {
        // An empty or null poster falls back to the bundled banner placeholder; otherwise the
        // poster is requested through resizeH(80) with square corners.
        if (TextUtils.isEmpty(item.poster)) {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_course_widget_item)
                .loadRoundCornerImage(
                    R.drawable.general_image_placeholder_banner,
                    0
                )
        } else {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_course_widget_item)
                .loadRoundCornerImage(
                    item.poster?.resizeH(80), radius = 0
                )
        }
    }

    private fun updateLock(holder: ViewHolder, item: Course, position: Int) {
        // Only an accessible value of exactly true unlocks the row, so null is treated as locked.
        if (item.accessible == true) {
            holder.containerView.findViewById<RelativeLayout>(R.id.rel_course_lock_course)
                .visibility = View.GONE
            holder.itemView.setNoFastClick { onItemClickListener?.invoke(position) }
        } else {
            holder.containerView.findViewById<RelativeLayout>(R.id.rel_course_lock_course).visibility =
                View.VISIBLE
            // Clearing the listener stops a holder recycled from an unlocked row from staying
            // clickable.
            holder.itemView.setOnClickListener(null)
        }
    }

    private fun updateCourseType(holder: ViewHolder, item: Course) {
        // Visibility follows type while the shown text comes from categoryCN, so a row with a type
        // but no categoryCN shows an empty tag.
        if (TextUtils.isEmpty(item.type)) {
            holder.containerView.findViewById<TextView>(R.id.tv_course_type_widget_item).visibility =
                View.GONE
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_course_type_widget_item).visibility =
                View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_course_type_widget_item).text =
                item.categoryCN
        }
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
