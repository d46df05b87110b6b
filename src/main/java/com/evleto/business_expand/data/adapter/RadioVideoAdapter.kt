/*
 * Shows a list of radio video details and highlights the playing one with a visible marker and an
 * orange title. Callers push the list and the selected index through setData. Tapping a row moves
 * the highlight to that row. It then posts that row's video URL, name, cover and index as a
 * VideoPlayInfo on the "RadioVideoUrl" event channel. Finally it redraws every row so the old
 * highlight clears.
 */
package com.evleto.business_expand.data.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.expand.R
import com.evleto.component.core.base.bean.Detail
import com.evleto.general.imageloader.extensions.loadImage
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.expand_item_radio_video.view.*

class RadioVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList: List<Detail> = ArrayList()

    // -1 means no row is highlighted, since no bound position can equal it.
    private var selectPosition = -1

    fun setData(data: List<Detail>, position: Int) {
        dataList = data
        selectPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.expand_item_radio_video, parent, false)
        return RadioVideoHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val content = dataList[position]
        val radioHolder = holder as RadioVideoHolder
        if (selectPosition == position) {
            radioHolder.containerView.fl_playing.visibility = View.VISIBLE
            radioHolder.containerView.tv_name.setTextColor(Color.parseColor("#FF7812"))
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same layout
            // whether selected or not.
            radioHolder.containerView.fl_playing.visibility = View.INVISIBLE
            radioHolder.containerView.tv_name.setTextColor(Color.parseColor("#222222"))
        }
        radioHolder.containerView.tv_name.text = content.name
        radioHolder.containerView.tv_duration.text = content.duration
        radioHolder.containerView.iv_cover.loadImage(content.data.videoCover?.url)
        radioHolder.itemView.setOnClickListener {
            // Set before posting so the highlight matches the tapped row when the full rebind
            // below runs.
            selectPosition = position
            LiveEventBus.get<VideoPlayInfo>("RadioVideoUrl")
                .post(
                    VideoPlayInfo(
                        content.data.video?.url,
                        content.name,
                        content.data.videoCover?.url,
                        position
                    )
                )
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
