/*
 * Lists recently viewed picture books as cover images and reports a click back with the book's
 * numeric id, name and cover.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadImage

class PbRecentAdapter : RecyclerView.Adapter<PbRecentHolder>() {
    /**
     * Holds the caller's list by reference; setData swaps it and redraws every row with
     * notifyDataSetChanged.
     */
    private var recentList: List<PbListDataBean> = ArrayList()
    private var onItemClickListener: ((Int?, String?, String?) -> Unit)? = null

    fun setData(dataList: List<PbListDataBean>) {
        recentList = dataList
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (Int?, String?, String?) -> Unit) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PbRecentHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.classes_item_recent_resource, parent, false)
        return PbRecentHolder(inflate)
    }

    override fun onBindViewHolder(holder: PbRecentHolder, position: Int) {
        val bean = recentList[position]
        // The cover is requested at 161 by 93 dp converted to pixels.
        holder.containerView.findViewById<ImageView>(R.id.iv_cover).loadImage(
            bean.cover?.resize(161f.dp2px(), 93f.dp2px()),
            R.drawable.general_video_small_image_placeholder_small
        )
        holder.itemView.setNoFastClick {
            // A non-numeric id becomes 0, e.g. "42" passes 42 but "a1" passes 0; the listener is
            // read at click time, so one set after binding still fires.
            onItemClickListener?.invoke(bean.id.toIntOrNull() ?: 0, bean.name, bean.cover)
        }
    }

    override fun getItemCount(): Int = recentList.size
}
