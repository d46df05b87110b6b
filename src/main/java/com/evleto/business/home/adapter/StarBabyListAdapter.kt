/*
 * Binds paged star-baby rows into grid cells. Each cell's header image is sized to one width
 * worked out at construction, then filled with name, age, reason and a rounded avatar taken from
 * the row. The differ compares rows off the main thread through AsyncDifferConfig with the
 * id-based callback below. A click passes the bound row to the listener set through
 * setOnItemClickListener, if there is one, and then reports the click to the analytics helper.
 */
package com.evleto.business.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import com.evleto.business.home.R
import com.evleto.business.home.data.bean.StartBabyInfo
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class StarBabyListAdapter : PagedListAdapter<StartBabyInfo.RowsBean, BabyListHolder>(
    AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
) {

    /**
     * Computed once when the adapter is created. Every bound header uses it as both width and
     * height, so each avatar is drawn square.
     */
    private var itemWidth =
        PadScreenAdaptUtil.getGridItemWidth(19, 18)

    private var onItemClickListener: ((mData: StartBabyInfo.RowsBean) -> Unit)? = null
    fun setOnItemClickListener(listener: (mData: StartBabyInfo.RowsBean) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BabyListHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_item_layout_start_baby_list, parent, false)
        return BabyListHolder(itemView)
    }

    override fun onBindViewHolder(holder: BabyListHolder, position: Int) {
        // The header is sized before the null check below, so placeholder cells still take their
        // final square size.
        holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_header).apply {
            layoutParams = layoutParams.apply {
                width = itemWidth
                height = itemWidth
            }
        }
        // getItem returns null for a placeholder that has not loaded yet; binding then stops after
        // sizing the header.
        val mData = getItem(position) ?: return
        holder.containerView.findViewById<TextView>(R.id.tv_name).text = mData.nickname

        holder.containerView.findViewById<TextView>(R.id.tv_age).text = "${mData.age}岁"
        holder.containerView.findViewById<TextView>(R.id.tv_des).text = mData.reason

        // The avatar URL is requested at 156 by 156 through the resize extension and drawn with a
        // corner radius of 12.
        holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_header)
            .loadRoundCornerImage(
                mData.avatar.resize(156, 156),
                12
            )

        holder.itemView.setOnClickListener {
            // The listener is read when the click happens, so one set after binding still fires.
            // If none is set, only the analytics call runs.
            onItemClickListener?.invoke(mData)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<StartBabyInfo.RowsBean>() {
            override fun areItemsTheSame(oldItem: StartBabyInfo.RowsBean, newItem: StartBabyInfo.RowsBean): Boolean =
                oldItem.id == newItem.id

            // Content equality also compares only id, so a row that keeps its id but changes other
            // fields is not rebound by the differ.
            override fun areContentsTheSame(oldItem: StartBabyInfo.RowsBean, newItem: StartBabyInfo.RowsBean): Boolean =
                oldItem.id == newItem.id
        }
    }
}
