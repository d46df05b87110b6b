/*
 * Shows the course's teachers as grid cards with a round avatar and nickname, and reports taps by
 * position rather than by bean. onCreateViewHolder inflates the grid item layout, and
 * onBindViewHolder fills it from the constructor list. The tap goes to the callback stored by
 * setOnItemClickListener, so the caller must look the teacher up in its own copy of the list.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.util.ShadowUtil
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.classes_layout_detail_teacher_description_grid_item.view.*

class CourseDetailTeacherDespGridAdapter(private var dataList: List<CourseDetailBean.TeachersBean>) :
    RecyclerView.Adapter<CourseDetailTeacherDespGridAdapter.ViewHolder>() {

    // Stays null until set, and taps before then are ignored.
    private var onItemClickListener: ((position: Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_layout_detail_teacher_description_grid_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.containerView.iv_avatar_grid_item.loadCircleImage(data.avatar)
        holder.containerView.tv_name_grid_item.text = data.nickname
        // Passes the position given at bind time, so the third card reports 2.
        holder.itemView.setNoFastClick() { onItemClickListener?.invoke(position) }
        // The item root must be a QMUIConstraintLayout, or the cast throws; the shadow value is
        // 12f.
        ShadowUtil.setShadow(holder.itemView as QMUIConstraintLayout, 12f)
    }

    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
