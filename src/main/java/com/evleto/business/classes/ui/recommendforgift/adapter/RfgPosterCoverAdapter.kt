/*
 * Shows a horizontal set of poster cover thumbnails, one per image string, and marks one of them
 * with a select indicator. The selected position is held in the adapter and changes only through
 * setSelectPos. That method rebinds every row. A tap does not move the mark by itself: it only
 * passes the tapped position to the listener, so the caller must call setSelectPos to move the
 * indicator.
 */
package com.evleto.business.classes.ui.recommendforgift.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.general.imageloader.extensions.loadImageWithoutPlaceholder

class RfgPosterCoverAdapter(private val list: List<String>) :
    RecyclerView.Adapter<RfgPosterCoverHolder>() {

    /**
     * Starts at 0, so the first cover is marked at first; a value outside 0 until the list size
     * marks none.
     */
    private var selectPos: Int = 0

    fun setSelectPos(pos:Int){
        selectPos = pos
        // Rebinding every row clears the indicator on the old row and shows it on the new one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType: Int): RfgPosterCoverHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.classes_layout_rfg_poster_cover_item, parent, false)
        return RfgPosterCoverHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RfgPosterCoverHolder, position: Int) {

        // Both branches set visibility because recycled holders keep whatever state their previous
        // item left.
        if (position == selectPos) {
            holder.containerView.findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
        } else {
            holder.containerView.findViewById<ImageView>(R.id.iv_select).visibility = View.GONE

        }

        holder.containerView.findViewById<ImageView>(R.id.iv_cover)?.run {
            loadImageWithoutPlaceholder(list[position])
        }

        // With no listener set, taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(position)
        }
    }

    private var onItemClickListener: ((Int) -> Unit)? = null
    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClickListener = listener
    }

}
