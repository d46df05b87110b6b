/*
 * Lists LelinkServiceInfo devices by name from a list passed in at construction, one row per
 * entry. The adapter keeps a reference to that list rather than a copy. A click passes the row's
 * device and position to the listener, then to the analytics click tracker.
 */
package com.evleto.component.core.video.lecast.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleto.component.core.R
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.concurrent.CopyOnWriteArrayList

class LecastServiceInfoAdapter(private var dataList: CopyOnWriteArrayList<LelinkServiceInfo>) : RecyclerView.Adapter<LecastServiceHolder>() {

    /**
     * Stays null until setOnItemListener is called; until then a click only reaches the tracking
     * call.
     */
    private var onItemListener: ((LelinkServiceInfo, Int) -> Unit)? = null
    private var selectPos: Int = 0

    fun setSelectPos(pos: Int) {
        selectPos = pos
        notifyDataSetChanged()
    }

    fun setOnItemListener(listener: (LelinkServiceInfo, Int) -> Unit) {
        onItemListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): LecastServiceHolder {
        return LecastServiceHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.core_layout_lecast_item, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: LecastServiceHolder, position: Int) {
        // Reads the list shared with the caller, so its size must match the last getItemCount
        // result when this runs.
        val serviceInfo = dataList[position]
        holder.containerView.findViewById<TextView>(R.id.tv_lecast_item).text = serviceInfo.name
        // The device and position are captured when the row is bound; the position reported is the
        // index at that time.
        holder.itemView.setOnClickListener {
            onItemListener?.invoke(serviceInfo, position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
