/*
 * Fills each card from a ParentResource. On a tap it posts that resource on a LiveEventBus channel
 * instead of calling a player, so playback belongs to whatever observes that key. setData replaces
 * the whole list, treats null as empty and redraws all rows.
 */
package com.evleto.business.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.home.R
import com.evleto.business.home.data.bean.ParentResource
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 首页 (拓展页) 的家长课程：点击由页面播放视频 (事件 start_parent_course_video)
 */
class ParentCourseAdapter : RecyclerView.Adapter<ParentCourseAdapter.ParentCourseHolder>() {
    private var dataList: List<ParentResource> = listOf()

    fun setData(data: List<ParentResource>?) {
        dataList = data ?: listOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentCourseHolder =
        ParentCourseHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_item_layout_parent_course, parent, false)
        )

    override fun onBindViewHolder(holder: ParentCourseHolder, position: Int) {
        // position indexes dataList directly, since the adapter adds no header rows.
        val data = dataList[position]
        holder.itemView.findViewById<ImageView>(R.id.iv_cover).loadRoundCornerImage(data.cover, 8)
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = data.name
        holder.itemView.findViewById<TextView>(R.id.tv_introduction).text = data.introduction
        // viewCountFormatByWan is shown as given, with no formatting here.
        holder.itemView.findViewById<TextView>(R.id.tv_view_count).text = data.viewCountFormatByWan
        holder.itemView.setNoFastClick {
            // The key string must match the one the observer registers with, or the post reaches
            // no one.
            LiveEventBus.get<ParentResource>("start_parent_course_video").post(data)
        }
    }

    override fun getItemCount(): Int = dataList.size

    class ParentCourseHolder(view: View) : RecyclerView.ViewHolder(view)
}
