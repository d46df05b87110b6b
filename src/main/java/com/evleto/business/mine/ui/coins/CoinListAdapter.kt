/*
 * Shows paged coin history records in a RecyclerView. The paging differ compares incoming pages
 * using DIFF_CALLBACK. onCreateViewHolder inflates one record layout per holder, and
 * onBindViewHolder copies four text fields of the record into that holder's views.
 */
package com.evleto.business.mine.ui.coins

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.CoinHistoryBean

/**
 * The differ config is built from DIFF_CALLBACK, so list comparisons between page snapshots run
 * off the main thread rather than during binding.
 */
class CoinListAdapter : PagedListAdapter<CoinHistoryBean, CoinListAdapter.ViewHolder>(AsyncDifferConfig.Builder(DIFF_CALLBACK).build()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mine_item_coin_records, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for a placeholder position whose page has not loaded yet, and
        // binding is then skipped for that row.
        getItem(position)?.let { history ->
            history.apply {
                // apply puts the record's fields in scope, so title, remark, creditDesc and
                // formatCreatedAt are read from the current record.
                holder.tvTitle?.text = title
                holder.tvRemark?.text = remark
                holder.tvDesc?.text = creditDesc
                holder.tvTime?.text = formatCreatedAt
            }
        }
    }

    /**
     * Holds the views of a single coin record
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once when the holder is created. It is null if the layout lacks
         * that id, which is why binding uses safe calls.
         */
        var tvTitle: TextView? = itemView.findViewById(R.id.tv_item_coin_title)
        var tvRemark: TextView? = itemView.findViewById(R.id.tv_item_coin_remark)
        var tvDesc: TextView? = itemView.findViewById(R.id.tv_item_coin_desc)
        var tvTime: TextView? = itemView.findViewById(R.id.tv_item_coin_time)
    }

    companion object {
        /**
         * Items and their contents are both compared by id
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CoinHistoryBean>() {
            override fun areItemsTheSame(oldItem: CoinHistoryBean, newItem: CoinHistoryBean) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: CoinHistoryBean, newItem: CoinHistoryBean) = oldItem.id == newItem.id
        }
    }
}
