/*
 * Shows discovered LelinkServiceInfo devices as a list of names, highlighting the chosen device
 * and hiding the divider under the last row. setData copies the given devices into the adapter's
 * own list, and setSelectDevice stores the chosen one; both then rebind every row. A row counts as
 * chosen by matching ip and name, not by position, so the highlight follows the device when the
 * list is refilled in another order. A click passes the row's device to the listener and then to
 * the analytics click tracker.
 */
package com.evleto.component.core.video.lecast.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleto.component.core.R
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.concurrent.CopyOnWriteArrayList

class LecastPortraitServiceInfoAdapter : RecyclerView.Adapter<LecastPortraitServiceVideoHolder>() {

    private var onItemListener: ((LelinkServiceInfo) -> Unit)? = null
    /**
     * While this is null, a row is selected only if its own ip and name are both null.
     */
    private var selectServiceInfo: LelinkServiceInfo? = null
    /**
     * Owned by the adapter and changed only through setData.
     */
    private var dataList: CopyOnWriteArrayList<LelinkServiceInfo> = CopyOnWriteArrayList()

    fun setSelectDevice(selectServiceInfo: LelinkServiceInfo) {
        this.selectServiceInfo = selectServiceInfo
        notifyDataSetChanged()
    }

    fun setData(dataList: CopyOnWriteArrayList<LelinkServiceInfo>) {
        // Clears and refills instead of keeping the caller's list, so later changes to that list
        // do not show here until setData is called again.
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun setOnItemListener(listener: (LelinkServiceInfo) -> Unit) {
        onItemListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): LecastPortraitServiceVideoHolder {
        return LecastPortraitServiceVideoHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.core_layout_lecast_item_portrait, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: LecastPortraitServiceVideoHolder, position: Int) {
        val serviceInfo = dataList[position]
        holder.containerView.findViewById<TextView>(R.id.tv_lecast_item).text = serviceInfo.name
        // Sets the row view's selected state, which drawable state lists in the layout can react
        // to; it is set on every bind because holders are recycled.
        holder.itemView.isSelected = serviceInfo.ip == selectServiceInfo?.ip
                && serviceInfo.name == selectServiceInfo?.name
        // With 3 devices, only position 2 hides its divider, so no line sits under the last row.
        if (position == dataList.size - 1) {
            holder.containerView.findViewById<TextView>(R.id.tv_divider).visibility = View.GONE
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_divider).visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            onItemListener?.invoke(serviceInfo)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
