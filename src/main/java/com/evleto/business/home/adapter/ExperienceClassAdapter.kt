/*
 * Binds a list of experience cards to inflated item views. setData replaces the whole list and
 * redraws, and onBindViewHolder fills the texts and images and wires the clicks. The play button
 * opens a full-screen player with the card's one video, the outline text opens its web page, and a
 * tap on the card opens the course detail page. Controls whose url or video is empty are hidden,
 * and a card with no detail url ignores taps.
 */
package com.evleto.business.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.home.R
import com.evleto.business.home.data.bean.ExperienceCard
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.videoplayer.FullScreenActivity
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.imageloader.extensions.loadRoundCornerImage

/**
 * 体验 (免费) 页的课程卡片：封面与介绍，播放体验视频，课程大纲与课程详情 (H5)
 */
class ExperienceClassAdapter : RecyclerView.Adapter<ExperienceClassAdapter.ExperienceClassHolder>() {
    private var dataList: List<ExperienceCard> = listOf()

    fun setData(data: List<ExperienceCard>?) {
        // A null list becomes empty, so getItemCount returns 0 and nothing is bound.
        dataList = data ?: listOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExperienceClassHolder =
        ExperienceClassHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_item_layout_experience_class, parent, false)
        )

    override fun onBindViewHolder(holder: ExperienceClassHolder, position: Int) {
        // Views are looked up with findViewById at every bind, since the holder keeps no view
        // references.
        val card = dataList[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tv_title).run {
            text = card.title
            // A null or empty title hides the title view, so the layout closes up without it.
            visibility = if (card.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        itemView.findViewById<ImageView>(R.id.iv_cover).loadRoundCornerImage(card.image, 12)
        itemView.findViewById<TextView>(R.id.tv_name).text = card.name
        itemView.findViewById<TextView>(R.id.tv_desc).text = card.desc
        itemView.findViewById<ImageView>(R.id.iv_forever_right).visibility =
            if (card.isForeverRight) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.iv_play).run {
            visibility = if (card.video.isNullOrEmpty()) View.GONE else View.VISIBLE
            setNoFastClick {
                // The same one-item list is passed as both list arguments of
                // startFullScreenActivity.
                val videos = arrayListOf(VideoInfo(card.name, card.image, card.video))
                FullScreenActivity.startFullScreenActivity(context, videos, videos)
            }
        }
        itemView.findViewById<TextView>(R.id.tv_outline).run {
            visibility = if (card.outlinePageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            setNoFastClick { WebViewManager.startWebActivity(context, card.outlinePageUrl ?: "", card.name) }
        }
        itemView.setNoFastClick {
            val url = card.courseDetailUrl
            if (!url.isNullOrEmpty()) WebViewManager.startWebActivity(itemView.context, url, card.name)
        }
    }

    override fun getItemCount(): Int = dataList.size

    class ExperienceClassHolder(view: View) : RecyclerView.ViewHolder(view)
}
