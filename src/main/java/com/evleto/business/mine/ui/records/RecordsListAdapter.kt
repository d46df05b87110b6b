/*
 * Binds paged record items to row views in a RecyclerView. Lists arrive through PagedListAdapter's
 * submitList and are diffed in the background by an AsyncDiffer built from DIFF_CALLBACK. Each
 * bind fills the date header, course title, category, time, poster, course-type badge and star
 * row, then routes the row click to a listener set from outside. Items with isTitle set show a
 * date header above their own row, so grouping by date comes from the data and not from separate
 * view types.
 */
package com.evleto.business.mine.ui.records

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.RecordBean
import com.evleto.component.core.extensions.resize
import com.evleto.general.core.extensions.getColorCompat
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import kotlinx.android.extensions.LayoutContainer

class RecordsListAdapter :
    PagedListAdapter<RecordBean.RowsBean.ListBean, RecordsListAdapter.RecordsViewHolder>(
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    ) {
    companion object {

        /**
         * Both checks compare only id. An item that comes back with the same id is treated as
         * unchanged and is not rebound, even if its other fields differ.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RecordBean.RowsBean.ListBean>() {

            override fun areItemsTheSame(
                oldItem: RecordBean.RowsBean.ListBean,
                newItem: RecordBean.RowsBean.ListBean
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: RecordBean.RowsBean.ListBean, newItem: RecordBean.RowsBean.ListBean
            ): Boolean = oldItem.id == newItem.id
        }
    }

    /**
     * Stays null until setOnItemClickListener is called; until then, clicks are ignored.
     */
    private var onItemClickListener: ((bean: RecordBean.RowsBean.ListBean) -> Unit)? = null
    fun setOnItemClickListener(listener: ((bean: RecordBean.RowsBean.ListBean) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordsViewHolder {
        return RecordsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.mine_item_study_records, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecordsViewHolder, position: Int) {
        // getItem returns null for a placeholder that has not loaded, and the holder is then left
        // as it was last bound.
        getItem(position)?.let { bean ->
            if (bean.isTitle) {
                // Only title items show the date. The else branch hides it, so a recycled holder
                // does not keep an earlier header.
                holder.containerView.findViewById<TextView>(R.id.tv_item_record_date)?.text = bean.createdAtDate
                holder.containerView.findViewById<TextView>(R.id.tv_item_record_date)?.visibility = View.VISIBLE
            } else {
                holder.containerView.findViewById<TextView>(R.id.tv_item_record_date)?.visibility =
                    View.GONE

            }
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_name)?.text = bean.course?.title
            holder.containerView.findViewById<TextView>(R.id.tv_record_type_widget_item)?.text = bean.categoryCN

            // When createdAtTime is null, the time view is not written.
            bean.createdAtTime?.let {
                holder.containerView.findViewById<TextView>(R.id.tv_item_record_time)?.text = it
            }
            // The poster URL goes through resize with 127 and 68 before loading with a corner
            // radius of 4.
            holder.containerView.findViewById<ImageView>(R.id.iv_item_record_post)?.loadRoundCornerImage(
                bean.course?.poster?.resize(127, 68),
                4
            )
            //显示课程类型
            if (bean.type == "SONG_V4") {
                // Only items whose type is "SONG_V4" show the course-type badge; any other type
                // hides it.
                holder.containerView.findViewById<QMUIFrameLayout>(R.id.fl_course_type)?.visibility = View.VISIBLE
            } else {
                holder.containerView.findViewById<QMUIFrameLayout>(R.id.fl_course_type)?.visibility = View.GONE
            }
            //显示星级
            updateStar(holder, bean)

            // The listener is set again on each bind and captures the bean from that bind, so a
            // recycled row reports its current item.
            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(bean)
            }
        }

    }

    private fun updateCommentStatus(holder: RecordsViewHolder, bean: RecordBean.RowsBean.ListBean) {
        if (bean.commentStatus == "FINISH") {
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.text = "已纠音"
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)
                ?.setTextColor(getColorCompat(R.color.mine_color_record_font_green))
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)
                ?.setBackgroundResource(R.drawable.mine_bg_record_status_green)
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.visibility = View.VISIBLE

        } else if (bean.commentStatus == "WAITING" || bean.commentStatus == "CORRECTING") {
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.text = "纠音中"
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)
                ?.setTextColor(getColorCompat(R.color.mine_color_record_font_red))
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)
                ?.setBackgroundResource(R.drawable.mine_bg_record_status_red)
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.visibility = View.VISIBLE

        } else if (bean.commentStatus == "INVALID") {
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.text = "无效录音"
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)
                ?.setTextColor(getColorCompat(R.color.mine_color_record_font_red))
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)
                ?.setBackgroundResource(R.drawable.mine_bg_record_status_red)
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.visibility = View.VISIBLE

        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.text = ""
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.background = null
            holder.containerView.findViewById<TextView>(R.id.tv_item_record_status)?.visibility = View.GONE
        }
    }

    private fun updateStar(holder: RecordsViewHolder, bean: RecordBean.RowsBean.ListBean) {
        // A null recordStar counts as zero stars.
        var recordStar = bean.recordStar?.toInt() ?: 0
        // Marks the first three children of ll_star_item, selecting child i when i is less than
        // recordStar. For example, recordStar 2 selects children 0 and 1 but not 2, and a value of
        // 3 or more selects all three.
        for (i in 0..2) {
            val view = holder.containerView.findViewById<LinearLayout>(R.id.ll_star_item)?.getChildAt(i)
            view?.isSelected = i < recordStar
        }
    }

    /**
     * Implements LayoutContainer by exposing containerView, in which each bind looks up its views
     * by id.
     */
    class RecordsViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
