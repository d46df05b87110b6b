/*
 * Binds CoreFilterLessonBean names into TextView rows for the filter popup. Each row's background
 * is chosen by its position in the list, one row is highlighted by selectPos, and a click reports
 * the row position to the listener.
 */
package com.evleto.component.core.widget.filterlesson

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.core.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.extensions.LayoutContainer

class CoreFilterLessonPopupItemAdapter(private var dataList: List<CoreFilterLessonBean>) :
    RecyclerView.Adapter<CoreFilterLessonPopupItemAdapter.ViewHolder>() {
    private var onItemClickListener: ((pos: Int) -> Unit)? = null
    private var selectPos = 0

    /**
     * notifyDataSetChanged rebinds every row, so the old and new highlighted rows both update.
     */
    fun setSelectPos(pos : Int){
        selectPos = pos
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((pos: Int) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.core_layout_filter_lesson_pop_up_item, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        (holder.itemView as TextView).text = bean.name
        // Position 0 gets the top-radius background and the last row gets the bottom-radius one.
        // With 3 rows, 0 is top, 1 is middle and 2 is bottom. A single row matches the first
        // branch, so it gets only the top radius.
        if (position == 0) {
            holder.itemView
                .setBackgroundResource(R.drawable.core_selector_filter_lesson_tv_bg_top_radius)
        } else if (position == dataList.size - 1) {
            holder.itemView
                .setBackgroundResource(R.drawable.core_selector_filter_lesson_tv_bg_bottom_radius)
        } else {
            holder.itemView
                .setBackgroundResource(R.drawable.core_selector_filter_lesson_tv_bg)
        }
        // The selected row is marked selected and drawn in orange text; every other row is cleared
        // to grey, so rows that are reused never keep an old highlight.
        if (position == selectPos) {
            holder.itemView.isSelected = true
            (holder.itemView as TextView).setTextColor(Color.parseColor("#ff6900"))
        } else {
            holder.itemView.isSelected = false
            (holder.itemView as TextView).setTextColor(Color.parseColor("#666666"))
        }
        // The listener receives the position captured at bind time.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Implements LayoutContainer so that synthetic view lookups go through containerView.
     */
    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer
}
