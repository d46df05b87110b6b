/*
 * Pages study resources into square cards that show the cover, title, play count and episode
 * count. A caller-set listener receives each tap. The paged list supplies the items, and the
 * callback below diffs them off the main thread. The constructor width sets the card size. Each
 * tap passes the item's type, its id as a string, its name and its cover.
 */
package com.evleto.business_expand.data.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import com.evleto.business.expand.R
import com.evleto.business_expand.data.bean.StudyResource
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.imageloader.extensions.loadImage
import kotlinx.android.synthetic.main.expand_item_music_and_anim.view.*

class ResourceAdapter(private val itemWidth: Int) :
    PagedListAdapter<StudyResource, ResourceHolder>(AsyncDifferConfig.Builder(DIFF_CALLBACK).build()) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<StudyResource>() {
            override fun areItemsTheSame(oldItem: StudyResource, newItem: StudyResource): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: StudyResource, newItem: StudyResource): Boolean {
                // Contents compare only ids, so an item whose name, cover or counts change but
                // keeps its id is not rebound by a diff.
                return oldItem.id == newItem.id
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.expand_item_music_and_anim, parent, false)
        return ResourceHolder(view)
    }

    override fun onBindViewHolder(holder: ResourceHolder, position: Int) {
        // Width and height both take itemWidth so the cover area is square; reassigning
        // layoutParams makes the view lay out again.
        val layoutParams = holder.containerView.cl_cover.layoutParams
        layoutParams.width = itemWidth
        layoutParams.height = itemWidth
        holder.containerView.cl_cover.layoutParams = layoutParams
        holder.containerView.tv_num.visibility = View.VISIBLE
        holder.containerView.ll_play_count.visibility = View.VISIBLE
        // getItem yields null for a position not yet loaded; that row then keeps whatever text and
        // click handler it last had.
        getItem(position)?.let {
            holder.containerView.tv_play_count.text = it.viewCount
            holder.containerView.tv_num.text = "共${it.slideCount}集"
            holder.containerView.tv_title.text = it.name
            holder.containerView.iv_bg.loadImage(it.cover.resize(155, 155))
            holder.itemView.setNoFastClick { _ ->
                clickListener?.invoke(it.type, it.id.toString(), it.name,it.cover)
            }
        }
    }

    private var clickListener: ((type: String, id: String, title: String,coverUrl: String) -> Unit)? = null

    fun setOnItemClickListener(clickListener: (type: String, id: String, title: String,coverUrl: String) -> Unit) {
        this.clickListener = clickListener
    }
}
