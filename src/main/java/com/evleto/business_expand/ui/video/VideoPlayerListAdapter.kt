/*
 * Shows a list of Detail items as rows, each with a name and a rounded video snapshot, and gives
 * one selected row a distinct background. The highlight moves only when a caller passes an index
 * to setSelectPos. A row click does not move it. Clicks go to the listener registered with
 * setOnSelectListener, which receives the view, the item and its position.
 */
package com.evleto.business_expand.ui.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.expand.R
import com.evleto.component.core.base.bean.Detail
import com.evleto.general.imageloader.extensions.loadVideoRoundCornerImage
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class VideoPlayerListAdapter(private var dataList: List<Detail>) : RecyclerView.Adapter<VideoHolder>() {

    private var onSelectListener: ((view: View, dataBean: Detail?, pos: Int) -> Unit)? = null
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
     * call to setSelectPos, and an out-of-range index highlights no row.
     */
    private var selectPos: Int = 0

    fun setSelectPos(pos: Int) {
        selectPos = pos
        // Rebinding every row lets the old row lose its highlight while the new one gains it.
        notifyDataSetChanged()
    }

    fun setOnSelectListener(listener: (view: View, dataBean: Detail?, pos: Int) -> Unit) {
        onSelectListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        return VideoHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.expand_item_video, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        // Both branches set a background because holders are recycled, so without the else a
        // reused view could keep the selected background.
        if(position == selectPos){
            holder.itemView.setBackgroundResource(R.drawable.expand_bg_item_video_selected)
        }else{
            holder.itemView.setBackgroundResource(R.drawable.expand_bg_item_video)
        }
        val dataBean = dataList[position]

        holder.containerView.findViewById<TextView>(R.id.tv_item_video).text = dataBean.name
        val imageView = holder.containerView.findViewById<ImageView>(R.id.iv_item_video)
        imageView.loadVideoRoundCornerImage(dataBean.data.videoSnapshot, 8)
        holder.itemView.setOnClickListener {
            // The listener runs before the click-tracking call, and nothing happens when no
            // listener is registered.
            onSelectListener?.invoke(it, dataBean, position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
