/*
 * Binds a grid of PbListDataBean entries into cover tiles with a view count, a star row and a lock
 * icon. Each bind resizes the cover container to a width from PadScreenAdaptUtil and a height of
 * 0.575 times that width, loads the cover image and installs a click handler. Clicks on locked
 * items open one of two helper prompts, chosen by ClassEnlightenmentHelper.type, and both prompts
 * need the context passed in. Clicks on unlocked items hand the bean itself to the listener, and
 * every click is then reported to Sensors Data tracking.
 */
package com.evleto.business.classes.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.widget.ClassEnlightenmentHelper
import com.evleto.component.core.widget.LevelDialogHelper
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlinx.android.extensions.LayoutContainer

class PbCollectionItemAdapter(private var dataList: List<PbListDataBean>, var context: Context?) :
    RecyclerView.Adapter<PbCollectionItemAdapter.ViewHolder>() {
    private var itemWidth = PadScreenAdaptUtil.getGridItemWidth(18, 18)
    /**
     * Kept as a Float and truncated in updateItem, so a width of 320 gives 184.0 and a height of
     * 184.
     */
    private var itemHeight = itemWidth * 0.575f
    private var onItemClickListener: ((PbListDataBean) -> Unit)? = null

    fun setOnItemClickListener(listener: ((PbListDataBean) -> Unit)?) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.classes_layout_pb_collection_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_bg_pb_collection_item)
            .loadRoundCornerImage(
                data.cover?.resize(160, 92),
                radius = 18,
                isCenterCrop = true,
                defaultHolder = R.drawable.general_video_small_image_placeholder_small
            )
        holder.containerView.findViewById<TextView>(R.id.tv_play_count_pb_list_item).text =
            data.viewCountStr
        updateItem(holder)
        updateStar(holder, data)
        // Any accessible value other than true shows the lock icon.
        holder.containerView.findViewById<AppCompatImageView>(R.id.iv_lock).isVisible =
            data.accessible != true
        holder.itemView.setOnClickListener {
            if (!data.accessible) {
                if (CourseType.isClassEnlightenment(ClassEnlightenmentHelper.type)) {
                    // With a null context the locked-item prompt is skipped, though the click is
                    // still tracked.
                    context.let {
                        if (it != null) {
                            ClassEnlightenmentHelper.showToastOrDialog(it, data.status)
                        }
                    }
                } else {
                    context.let {
                        if (it != null) {
                            LevelDialogHelper.openDialog(it, LevelDialogHelper.COURSESTATE)
                        }
                    }
                }
            } else {
                onItemClickListener?.invoke(data)
            }
            // Runs after whichever branch was taken, so tracking does not depend on whether the
            // item was locked.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun updateStar(holder: ViewHolder, item: PbListDataBean) {
        val voiceRecord = item.voiceRecord
        // A missing voice record hides the star row; when a record exists but starAvgCount is
        // null, the row is left as this holder last had it.
        if (voiceRecord == null) {
            holder.containerView.findViewById<LinearLayout>(R.id.ll_star_pb_collection_item)
                ?.visibility = View.GONE
        } else {
            voiceRecord.starAvgCount?.let {
                val starCount = it.toInt()
                holder.containerView.findViewById<LinearLayout>(R.id.ll_star_pb_collection_item)
                    ?.visibility = View.VISIBLE
                // Three star children are toggled, and those with an index below the count are
                // selected; for example, a count of 1 selects only the first.
                for (i in 0 until 3) {
                    holder.containerView.findViewById<LinearLayout>(R.id.ll_star_pb_collection_item)
                        ?.getChildAt(i)
                        ?.isSelected = i < starCount
                }
            }
        }
    }

    private fun updateItem(holder: ViewHolder) {
        // Sizing is reapplied on every bind so each recycled container matches the computed grid
        // cell.
        val layoutParams =
            holder.containerView.findViewById<ConstraintLayout>(R.id.cl_cover_pb_collection_item).layoutParams
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight.toInt()
        holder.containerView.findViewById<ConstraintLayout>(R.id.cl_cover_pb_collection_item)
            .layoutParams = layoutParams
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
