/*
 * Shows a list of VideoInfo entries as rows with a title and a cover image, and marks the row at
 * selectPos as the current one. The caller moves the mark with setSelectPos, which rebinds every
 * row. A click on a row passes that row's entry and position to the listener, then to the
 * analytics click tracker. selectPos starts at 0, so the first row is marked until setSelectPos is
 * called.
 */
package com.evleto.component.core.video.lecast.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleto.component.core.R
import com.evleto.component.core.video.VideoInfo
import com.evleto.general.imageloader.extensions.loadImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.ArrayList

class LecastCollectionInfoAdapter(private var dataList: ArrayList<VideoInfo>) : RecyclerView.Adapter<LecastCollectionVideoHolder>() {

    /**
     * Stays null until setOnItemListener is called; until then a click only reaches the tracking
     * call.
     */
    private var onItemListener: ((VideoInfo, Int) -> Unit)? = null
    /**
     * Index of the marked row. Any value outside 0 until size - 1 marks no row.
     */
    private var selectPos: Int = 0

    fun setSelectPos(pos: Int) {
        selectPos = pos
        // Rebinds all rows, because both the old and the new marked row must redraw and the old
        // index is not kept.
        notifyDataSetChanged()
    }

    fun setOnItemListener(listener: (VideoInfo, Int) -> Unit) {
        onItemListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): LecastCollectionVideoHolder {
        return LecastCollectionVideoHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.core_layout_lecast_collection_dialog_item, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: LecastCollectionVideoHolder, position: Int) {
        val videoInfo = dataList[position]
        // TextUtils.isEmpty treats null as empty, so a missing or blank title shows the fixed
        // placeholder text instead.
        holder.containerView.findViewById<TextView>(R.id.tv_lecast_item).text =
            if (TextUtils.isEmpty(videoInfo.title)) "视频暂无标题哦~" else videoInfo.title
        // With no cover URL, a bundled drawable is set directly and nothing is loaded.
        if (TextUtils.isEmpty(videoInfo.coverUrl)) {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_lecast_item_left)
                .setImageResource(R.drawable.core_ic_lecast_video_cover_when_empty)
        } else {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_lecast_item_left)
                .loadImage(videoInfo.coverUrl)
        }

        // Both branches set all three views because holders are recycled; a reused row would
        // otherwise keep the marker, colour or label from its last binding.
        if (position == selectPos) {
            holder.containerView.findViewById<ImageView>(R.id.iv_cover_select).visibility =
                View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_lecast_item).setTextColor(
                Color.parseColor("#FFD33A")
            )
            holder.containerView.findViewById<TextView>(R.id.tv_playing).visibility =
                View.VISIBLE
        } else {
            // INVISIBLE keeps the marker's space, so the layout does not shift, while the playing
            // label below is removed with GONE.
            holder.containerView.findViewById<ImageView>(R.id.iv_cover_select).visibility =
                View.INVISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_lecast_item).setTextColor(
                Color.parseColor("#222222")
            )
            holder.containerView.findViewById<TextView>(R.id.tv_playing).visibility =
                View.GONE
        }
        // The entry and position are captured at bind time; dataList is never replaced here, and
        // every selection change rebinds, so they match the row.
        holder.itemView.setOnClickListener {
            onItemListener?.invoke(videoInfo, position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
