/*
 * Supplies the guide pages by binding each of three drawables into an inflated layut_guide_item
 * view and picking the page background colour by position. The item count comes from the drawable
 * list, so GuideActivity's last-page check follows the list's size.
 */
package com.evleto.bobbyen

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.layut_guide_item.view.*

class GuideAdapter(var activity: Activity) : RecyclerView.Adapter<GuideViewHolder>() {

    // Page images in display order; each index matches an adapter position.
    private var mData = mutableListOf(
        R.drawable.ic_guide_we1,
        R.drawable.ic_guide_we2,
        R.drawable.ic_guide_we3
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        return GuideViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layut_guide_item,
                parent, false
            )
        )
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        holder.containerView.iv_guide_item.setImageResource(mData[position])
        // Positions 0 and 1 get their own colours, and every later position, including 2, falls
        // through to color_84afff.
        when (position) {
            0 -> {
                holder.itemView.setBackgroundColor(activity.resources.getColor(R.color.color_ffdd41))
            }
            1 -> {
                holder.itemView.setBackgroundColor(activity.resources.getColor(R.color.color_ff8dc4))
            }
            else -> {
                holder.itemView.setBackgroundColor(activity.resources.getColor(R.color.color_84afff))
            }
        }

    }
}
