/*
 * Renders one flat list of AreaListBean rows in which a non-empty title marks a section header and
 * every other row is a selectable area showing name and formatCode. getItemViewType picks the type
 * from the title, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder back by the same test. setData replaces all rows and redraws the whole list. A click on
 * an area row goes first to the listener with its bound position, then to the Sensors Data click
 * tracker.
 */
package com.evleto.component.user.ui.area

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.user.R
import com.evleto.component.user.data.bean.AreaBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AreaRecycleViewAdapter : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_ITEM = 2
    }

    /**
     * Backing list owned by the adapter; only setData changes it, and getData hands out this same
     * instance.
     */
    private val mData = ArrayList<AreaBean.AreaListBean>()
    private var mOnItemClickListener: RecyclerViewOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val holder: androidx.recyclerview.widget.RecyclerView.ViewHolder
        // Any view type other than TYPE_TITLE gets the area-row layout and ItemHolder.
        if (TYPE_TITLE == viewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.user_item_area_title, parent, false)
            holder = TitleHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.user_item_area, parent, false)
            holder = ItemHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType giving the same answer here as when the holder was
        // created, so a title row always gets a TitleHolder.
        if (TYPE_TITLE == getItemViewType(position)) {
            (holder as TitleHolder).tvTitle?.text = mData[position].title
        } else {
            (holder as ItemHolder).tvArea?.text = mData[position].name
            holder.tvCode?.text = mData[position].formatCode
            // A new listener is set on each bind and replaces the old one, so a reused view
            // reports its latest position; setData's full refresh rebinds every row, which keeps
            // these positions current.
            holder.itemView.setOnClickListener { view ->
                mOnItemClickListener?.onItemClickListener(view, position)
                // Tracking runs after the listener, even if the listener has closed the screen.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Example: title "A" gives TYPE_TITLE, and a null
     * or empty title gives TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (TextUtils.isEmpty(mData[position].title)
        ) TYPE_ITEM
        else TYPE_TITLE
    }

    fun setData(list: List<AreaBean.AreaListBean>) {
        this.mData.clear()
        // An empty list just leaves mData cleared; the refresh below still runs, so the screen
        // shows no rows.
        if (list.isNotEmpty()) {
            this.mData.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun getData(): List<AreaBean.AreaListBean> {
        return this.mData
    }

    fun setRecyclerViewOnItemClickListener(onItemClickListener: RecyclerViewOnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }

    private class TitleHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView? = null

        init {
            tvTitle = itemView.findViewById(R.id.tv_area_title)
        }
    }

    private class ItemHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var tvArea: TextView? = null
        var tvCode: TextView? = null

        init {
            tvArea = itemView.findViewById(R.id.tv_area_name)
            tvCode = itemView.findViewById(R.id.tv_area_code)
        }
    }

    interface RecyclerViewOnItemClickListener {
        fun onItemClickListener(view: View, position: Int)
    }
}
