/*
 * Displays a paged list of coupon rows. Each row is inflated from the coupon item layout, and its
 * views are looked up once in ViewHolder; onBindViewHolder then fills them from the row's coupon
 * info. The status string given at construction applies to the whole list. It chooses either the
 * valid styling for every row, or the invalid styling plus a per-row status icon picked by
 * getStatusRes. Incoming pages are diffed with the id-based callback.
 */
package com.evleto.business.mine.ui.coupon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.CouponBean

class CouponListAdapter(private var status: String) :
    PagedListAdapter<CouponBean.CouponRowsBean, CouponListAdapter.ViewHolder>(
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    ) {

    companion object {
        /**
         * Both checks compare id alone, so the differ treats any two rows sharing an id as the
         * same item with the same content.
         */
        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<CouponBean.CouponRowsBean>() {
            override fun areItemsTheSame(
                oldItem: CouponBean.CouponRowsBean,
                newItem: CouponBean.CouponRowsBean
            ) = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: CouponBean.CouponRowsBean,
                newItem: CouponBean.CouponRowsBean
            ) = oldItem.id == newItem.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.mine_item_coupon, parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null for a placeholder that has not loaded yet, and such a holder is
        // left untouched.
        getItem(position)?.let {
            // A missing coupon info or discount price shows as 0.
            holder.discountTv?.text = (it.couponInfo?.discountPrice ?: 0).toString()
            // Builds the spending-threshold text: for example, a reductionPrice of 100 gives
            // "满100可用", meaning usable on spending 100; a missing value gives 0.
            holder.despTv?.text = "满${it.couponInfo?.reductionPrice ?: 0}可用"
            holder.nameTv?.text = it.couponInfo?.name
            //有效日期 有效日期
            holder.dateTv?.text = it.createdAt + "-" + it.endDate
            holder.instructionsTv?.text = it.couponInfo?.instructions
            // Each branch sets both the background and the icon visibility, because a recycled
            // holder may still carry the other branch's state.
            if (CouponHelper.COUPON_VALID_PARAM == status) {
                holder.bgimg?.setBackgroundResource(R.drawable.mine_bg_coupon_valid)
                holder.statusImg?.visibility = View.GONE
            } else {
                holder.bgimg?.setBackgroundResource(R.drawable.mine_bg_coupon_invalid)
                holder.statusImg?.visibility = View.VISIBLE
                // A null row status is passed as an empty string before the lookup.
                holder.statusImg?.setImageResource(getStatusRes(it.status ?: ""))

            }
        }
    }

    /**
     * 已使用、冻结中、已过期
     */
    fun getStatusRes(couponStatus: String): Int {
        if (couponStatus == CouponHelper.COUPON_STATUS_USED) {
            return R.drawable.mine_ic_coupon_used
        } else if (couponStatus == CouponHelper.COUPON_STATUS_FREEZE) {
            return R.drawable.mine_ic_coupon_freezed
        } else if (couponStatus == CouponHelper.COUPON_STATUS_EXPIRED) {
            return R.drawable.mine_ic_coupon_expired
        }
        // Statuses other than the three constants fall back to the invalid background drawable as
        // the icon.
        return R.drawable.mine_bg_coupon_invalid

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var statusImg: ImageView? = null
        var useImmediatelyTv: TextView? = null
        var discountTv: TextView? = null
        var despTv: TextView? = null
        var nameTv: TextView? = null
        var dateTv: TextView? = null
        var instructionsTv: TextView? = null
        var bgimg: ImageView? = null

        /**
         * The lookups run once per holder, so binding only sets values. An id missing from the
         * inflated layout leaves its field null, and the safe calls in onBindViewHolder then skip
         * that view.
         */
        init {
            statusImg = itemView.findViewById(R.id.iv_mine_coupon_status)
            useImmediatelyTv = itemView.findViewById(R.id.tv_mine_coupon_use_immediately)
            discountTv = itemView.findViewById(R.id.tv_mine_coupon_discount_price)
            despTv = itemView.findViewById(R.id.tv_mine_coupon_desp)
            nameTv = itemView.findViewById(R.id.tv_mine_coupon_name)
            dateTv = itemView.findViewById(R.id.tv_mine_coupon_date)
            instructionsTv = itemView.findViewById(R.id.tv_mine_coupon_instructions)
            bgimg = itemView.findViewById(R.id.rel_mine_coupon_img_bg)
        }
    }

}
