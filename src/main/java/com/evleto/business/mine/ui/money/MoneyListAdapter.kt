/*
 * Binds paged change-history records to rows inflated from mine_item_money_records, each showing
 * five text fields. The diff callback treats records with the same id as the same item. It treats
 * their contents as unchanged when exactly the fields shown in a row match, so paging updates
 * re-bind only rows whose visible text differs.
 */
package com.evleto.business.mine.ui.money

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.MoneyHistoryBean

/**
 *   Desc:我的零钱列表的 RecyclerView 的 Adapter
 *
 */
class MoneyListAdapter : PagedListAdapter<MoneyHistoryBean, MoneyListAdapter.ViewHolder>(AsyncDifferConfig.Builder(DIFF_CALLBACK).build()) {
    companion object {
        // The calculations to diff the list is done on a background thread. It
        // is based on ids.
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MoneyHistoryBean>() {
            override fun areItemsTheSame(oldItem: MoneyHistoryBean, newItem: MoneyHistoryBean): Boolean {
                // Identity is by id alone, so a record whose id stays the same is moved or updated
                // rather than removed and re-inserted.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: MoneyHistoryBean, newItem: MoneyHistoryBean): Boolean {
                // The fields compared are the same five that onBindViewHolder displays, plus id. A
                // change in any other field of the bean does not cause a re-bind.
                return oldItem.id == newItem.id &&
                        oldItem.title == newItem.title &&
                        oldItem.remark == newItem.remark &&
                        oldItem.creditDesc == newItem.creditDesc &&
                        oldItem.formatCreatedAt == newItem.formatCreatedAt &&
                        oldItem.formatStatus == newItem.formatStatus
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mine_item_money_records, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for a position that is not loaded yet. Binding is then skipped, and
        // the views keep their current text.
        getItem(position)?.let { data ->
            holder.tvTitle?.text = data.title
            holder.tvRemark?.text = data.remark
            holder.tvDesc?.text = data.creditDesc
            holder.tvTime?.text = data.formatCreatedAt
            holder.tvStatus?.text = data.formatStatus
        }
    }

    /**
     * Looks up the five TextViews once per inflated row so that binding does not search the view
     * tree again. The lookups are platform types, which is why binding uses safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle = itemView.findViewById<TextView>(R.id.tv_item_money_title)
        var tvRemark = itemView.findViewById<TextView>(R.id.tv_item_money_remark)
        var tvDesc = itemView.findViewById<TextView>(R.id.tv_item_money_desc)
        //创建时间
        var tvTime = itemView.findViewById<TextView>(R.id.tv_item_money_time)
        var tvStatus = itemView.findViewById<TextView>(R.id.tv_item_money_status)

    }
}
