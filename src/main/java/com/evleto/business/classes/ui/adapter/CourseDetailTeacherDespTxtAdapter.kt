/*
 * Shows each teacher as a text row with a round avatar, nickname and introduction, with no click
 * handling. onCreateViewHolder inflates the text item layout, and onBindViewHolder fills it
 * straight from the list given to the constructor.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.general.imageloader.extensions.loadCircleImage
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.classes_layout_detail_teacher_description_txt_item.view.*

class CourseDetailTeacherDespTxtAdapter(private var dataList: List<CourseDetailBean.TeachersBean>) :
    RecyclerView.Adapter<CourseDetailTeacherDespTxtAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_layout_detail_teacher_description_txt_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.containerView.iv_avatar_teacher_description.loadCircleImage(data.avatar)
        holder.containerView.tv_teacher_name.text = data.nickname
        // A null introduction shows as empty text. Each two-character sequence of a backslash
        // followed by n becomes a real line break, so "a\nb" shows on two lines.
        holder.containerView.tv_teacher_description.text = (data.introduction ?: "").replace("\\n", "\n")
    }

    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
