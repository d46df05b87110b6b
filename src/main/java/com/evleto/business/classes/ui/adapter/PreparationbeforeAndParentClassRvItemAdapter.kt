/*
 * Binds one section's rows, each showing a cover, a title and a time, and forwards a click on a
 * row with that row's bean.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.WarmUpAndParentClassRowBean
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.imageloader.extensions.loadImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

import kotlinx.android.extensions.LayoutContainer

class PreparationbeforeAndParentClassRvItemAdapter : RecyclerView.Adapter<PreparationbeforeAndParentClassRvItemAdapter.ViewHolder>() {
    private val dataList = mutableListOf<WarmUpAndParentClassRowBean>()

    /**
     * Copies the given rows into its own list, so later changes to the caller's list do not show
     * until setData is called again; every row is then redrawn.
     */
    fun setData(dataList: List<WarmUpAndParentClassRowBean>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    private var onItemClickListener: ((WarmUpAndParentClassRowBean) -> Unit)? = null

    fun setOnItemClickListener(listener: ((WarmUpAndParentClassRowBean) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.classes_layout_warm_up_and_parent_class_list_item_rv_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover).loadImage(data.cover)
        holder.containerView.findViewById<TextView>(R.id.tv_desp).text = data.title
        holder.containerView.findViewById<TextView>(R.id.tv_time).text = data.time
        // The bound row is captured per bind and the listener is read at click time, so a listener
        // set after the rows are bound still receives clicks.
        holder.itemView.setNoFastClick { onItemClickListener?.invoke(data) }
    }


    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

}
