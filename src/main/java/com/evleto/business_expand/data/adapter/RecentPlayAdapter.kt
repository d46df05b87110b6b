/*
 * Lists recently played study resources, showing a cover image and a name in each row, and reports
 * taps to a listener set by the caller. setData replaces the list and redraws all rows.
 * setOnItemClick stores one callback and replaces any earlier one. That callback receives the
 * tapped item's id, name and cover.
 */
package com.evleto.business_expand.data.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.expand.R
import com.evleto.business_expand.data.bean.StudyResource
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadImage
import kotlinx.android.synthetic.main.expand_item_recent_resource.view.*

class RecentPlayAdapter : RecyclerView.Adapter<RecentHolder>() {

    private var recentList: List<StudyResource> = ArrayList()
    private var onItemClickListener: ((Int, String, String) -> Unit)? = null

    fun setData(dataList: List<StudyResource>){
        recentList = dataList
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (Int, String, String) -> Unit){
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.expand_item_recent_resource, parent, false)
        return RecentHolder(view)
    }

    override fun onBindViewHolder(holder: RecentHolder, position: Int) {
        val resourceBean = recentList[position]
        // The cover URL goes through resize with a 100dp square converted to pixels before
        // loading.
        holder.containerView.iv_cover.loadImage(resourceBean.cover.resize(100f.dp2px(), 100f.dp2px()))
        holder.containerView.tv_music_name.text = resourceBean.name
        // If no listener has been set, the tap does nothing.
        holder.itemView.setNoFastClick {
            onItemClickListener?.invoke(resourceBean.id,resourceBean.name,resourceBean.cover)
        }
    }

    override fun getItemCount(): Int {
        return recentList.size
    }
}
