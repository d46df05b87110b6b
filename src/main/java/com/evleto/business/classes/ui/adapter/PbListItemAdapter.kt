/*
 * Shows a paged grid of picture-book entries with an optional header view at position 0. With a
 * header, getItemCount adds one slot, getItemViewType marks position 0 as the header, and
 * getRealPosition shifts bound positions back by one before reading the paged list. Each item
 * binds a rounded cover at a fixed size, a tag label, a view count and up to three star marks.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.business.classes.ui.picturebook.list.AdapterDataObserverProxy
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.imageloader.extensions.loadRoundCornerImage

import kotlinx.android.extensions.LayoutContainer

class PbListItemAdapter : PagedListAdapter<PbListDataBean, PbListItemAdapter.ViewHolder>(
    AsyncDifferConfig.Builder<PbListDataBean>(DIFF_CALLBACK).build()
) {
    /**
     * Receives the bound item, which can be null when the paged list still holds a placeholder at
     * that slot.
     */
    private var onItemClickListener: ((PbListDataBean?) -> Unit)? = null
    private var itemWidth = PadScreenAdaptUtil.getGridItemWidth(18, 18)
    /**
     * Cover height is 0.575 of the width, e.g. a width of 200 gives 115; both are computed once at
     * construction.
     */
    private var itemHeight = itemWidth * 0.575f
    private var mHeaderView: View? = null
    private var mTag = ""

    // 项目条目类型
    private val TYPE_NORMAL = 1

    // 头部条目类型
    private var TYPE_HEADER = 0

    /**
     * Counts and positions follow this at once, but the observer offset is fixed at registration,
     * so call this before the adapter is set on a RecyclerView.
     */
    fun setHeaderView(headerView: View) {
        mHeaderView = headerView
    }

    fun getHeaderView(): View? {
        return mHeaderView
    }

    fun setOnItemClickListener(listener: ((PbListDataBean?) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setTag(tag: String) {
        mTag = tag
    }

    /**
     * The header type only arises when mHeaderView is set, which guards the !!; every other type
     * inflates a fresh item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (mHeaderView != null && viewType == TYPE_HEADER) {
            ViewHolder(mHeaderView!!)
        } else ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.classes_layout_pb_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) return
        // getItem returns null for a placeholder that is not loaded yet, so every field below is
        // read with safe calls.
        val item = getItem(getRealPosition(holder, position))
        holder.containerView.findViewById<ImageView>(R.id.iv_bg_pb_list_item)
            .loadRoundCornerImage (
                item?.cover?.resize(160, 92),
                18,
                true,
                R.drawable.general_video_small_image_placeholder_small
            )
        holder.containerView.findViewById<TextView>(R.id.tv_pb_list_item).text = item?.tag
        // The tag label shows only when mTag equals the fixed literal compared here; otherwise it
        // is GONE and takes no space.
        holder.containerView.findViewById<TextView>(R.id.tv_pb_list_item).visibility =
            if (mTag == "推荐") View.VISIBLE else View.GONE
        holder.containerView.findViewById<TextView>(R.id.tv_play_count_pb_list_item).text =
            item?.viewCountStr
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
        // Reassigning the layout params applies the fixed cover size and makes the container lay
        // out again.
        val paramsImg = holder.containerView.findViewById<ConstraintLayout>(R.id.cl_cover_pb_list_item).layoutParams
        paramsImg.width = itemWidth
        paramsImg.height = itemHeight.toInt()
        holder.containerView.findViewById<ConstraintLayout>(R.id.cl_cover_pb_list_item).layoutParams = paramsImg
        updateStar(holder, item)
    }

    /**
     * Hides the star row when there is no voice record; with a record but no starAvgCount it
     * returns without touching the row.
     */
    private fun updateStar(holder: ViewHolder, item: PbListDataBean?) {
        val voiceRecord = item?.voiceRecord
        if (voiceRecord == null) {
            holder.containerView.findViewById<LinearLayout>(R.id.ll_star_pb_list_item)?.visibility = View.GONE
            return
        }
        val starAvgCount = voiceRecord.starAvgCount ?: return
        val startPosition = starAvgCount.toInt()
        holder.containerView.findViewById<LinearLayout>(R.id.ll_star_pb_list_item)?.visibility = View.VISIBLE
        // Selects the first startPosition of the three children, e.g. a count converting to 2
        // selects children 0 and 1 and clears child 2; 3 or more selects all.
        repeat(3) {
            val childAt = holder.containerView.findViewById<LinearLayout>(R.id.ll_star_pb_list_item)?.getChildAt(it)
            childAt?.isSelected = it < startPosition
        }
    }

    /**
     * RecyclerView registers its observer when the adapter is attached; the proxy gets 1 as the
     * header count if a header exists, 0 otherwise.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(
            AdapterDataObserverProxy(
                observer, if (mHeaderView == null) {
                    0
                } else {
                    1
                }
            )
        )
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PbListDataBean>() {
            override fun areItemsTheSame(oldItem: PbListDataBean, newItem: PbListDataBean): Boolean =
                oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: PbListDataBean, newItem: PbListDataBean): Boolean =
                oldItem.id == newItem.id
        }
    }

    // 有头部时数据下标需减去头部所占的一位
    private fun getRealPosition(holder: RecyclerView.ViewHolder, position: Int): Int {
        // e.g. with a header, adapter position 3 reads paged item 2.
        return if (mHeaderView == null) position else position - 1
    }

    override fun getItemViewType(position: Int): Int {
        if (mHeaderView == null) {
            return TYPE_NORMAL
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER
        }
        return TYPE_NORMAL
    }

    /**
     * e.g. 20 paged items plus a header report 21.
     */
    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        if (mHeaderView != null) {
            return itemCount + 1
        }
        return itemCount
    }

    private var gridLayoutManager: GridLayoutManager? = null

    fun setLayoutManager(gridLayoutManager: GridLayoutManager?) {
        this.gridLayoutManager = gridLayoutManager
    }
}
