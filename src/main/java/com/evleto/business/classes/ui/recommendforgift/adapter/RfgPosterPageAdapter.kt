/*
 * Shows full poster pages, one per image string. Every page is forced to the same width and height
 * given at construction, whatever its image size.
 */
package com.evleto.business.classes.ui.recommendforgift.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.general.imageloader.extensions.loadImageWithoutPlaceholder
import com.qmuiteam.qmui.layout.QMUIFrameLayout

class RfgPosterPageAdapter(
    private val list: List<String>, private val posterWidth: Int, private val posterHeight: Int
) :
    RecyclerView.Adapter<RfgPosterPageHolder>() {

    override fun onCreateViewHolder(parent:ViewGroup, viewType: Int): RfgPosterPageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.classes_layout_rfg_poster_page_item, parent, false)
        return RfgPosterPageHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RfgPosterPageHolder, position: Int) {

        holder.containerView.findViewById<ImageView>(R.id.iv_poster)?.run {
            loadImageWithoutPlaceholder(list[position])
        }

        // The existing layout params are edited in place and only when they are
        // MarginLayoutParams; otherwise the inflated size stays.
        holder.containerView.findViewById<QMUIFrameLayout>(R.id.top_layout)?.run {
            layoutParams?.run {
                (this as? ViewGroup.MarginLayoutParams)?.width = posterWidth
                (this as? ViewGroup.MarginLayoutParams)?.height = posterHeight
            }
        }

    }
}
