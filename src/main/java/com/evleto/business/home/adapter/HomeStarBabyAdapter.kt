/*
 * Shows star babies as cards with name, age, reason and a rounded avatar; setData swaps the whole
 * list and redraws, and a tap on a card hands its StarBaby to the listener set by
 * setOnItemClickListener.
 */
package com.evleto.business.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.home.R
import com.evleto.business.home.data.bean.StarBaby
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

/**
 * 首页 (拓展页) 的明星宝贝
 */
class HomeStarBabyAdapter : RecyclerView.Adapter<BabyListHolder>() {
    private var dataList: List<StarBaby> = listOf()
    /**
     * Null until a listener is set, so taps before then do nothing.
     */
    private var onItemClickListener: ((starBaby: StarBaby) -> Unit)? = null

    fun setData(data: List<StarBaby>?) {
        // A null list is treated as empty.
        dataList = data ?: listOf()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (starBaby: StarBaby) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BabyListHolder =
        BabyListHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_item_layout_start_baby_list, parent, false)
        )

    override fun onBindViewHolder(holder: BabyListHolder, position: Int) {
        val data = dataList[position]
        holder.containerView.findViewById<TextView>(R.id.tv_name).text = data.nickname
        // The age is followed by 岁, so 5 shows as 5岁.
        holder.containerView.findViewById<TextView>(R.id.tv_age).text = "${data.age}岁"
        holder.containerView.findViewById<TextView>(R.id.tv_des).text = data.reason
        holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_header)
            .loadRoundCornerImage(data.avatar.resize(156, 156), 12)
        // The listener is read at tap time, so one set after binding still receives clicks.
        holder.itemView.setNoFastClick { onItemClickListener?.invoke(data) }
    }

    override fun getItemCount(): Int = dataList.size
}
