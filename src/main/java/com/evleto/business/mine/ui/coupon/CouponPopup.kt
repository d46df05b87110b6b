/*
 * Shows a centered popup listing the coupons passed to the constructor. The title states how many
 * there are. A vertical RecyclerView fills one row per coupon through an inline adapter that
 * reuses CouponListAdapter's view holder, and the confirm button dismisses the popup. Rows are
 * read straight from the constructor's list by position, so the popup shows that list's contents
 * at bind time.
 */
package com.evleto.business.mine.ui.coupon

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.CouponBean
import com.lxj.xpopup.core.CenterPopupView

/**
 * 领券弹窗：列出送给用户的优惠券，点“知道了”关闭
 */
class CouponPopup(context: Context, private val coupons: ArrayList<CouponBean.CouponRowsBean>) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.mine_popup_coupon

    override fun initPopupContent() {
        super.initPopupContent()
        // The count comes from the list size, so three coupons put 3 into the title.
        findViewById<TextView>(R.id.tv_mine_coupon_popup_title).text = "恭喜获得${coupons.size}张优惠券"
        findViewById<RecyclerView>(R.id.rv_mine_coupon_popup).run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = object : RecyclerView.Adapter<CouponListAdapter.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponListAdapter.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.mine_item_coupon, parent, false)
                )

                override fun onBindViewHolder(holder: CouponListAdapter.ViewHolder, position: Int) {
                    val coupon = coupons[position]
                    // If couponInfo or its discount is missing, the row shows "0". A missing
                    // threshold shows 0 inside the 满…可用 text.
                    holder.discountTv?.text = coupon.couponInfo?.discountPrice ?: "0"
                    holder.despTv?.text = "满${coupon.couponInfo?.reductionPrice ?: 0}可用"
                    holder.nameTv?.text = coupon.couponInfo?.name
                    holder.dateTv?.text = coupon.createdAt + "-" + coupon.endDate
                    holder.instructionsTv?.text = coupon.couponInfo?.instructions
                    // Every row gets the valid-coupon background; nothing here checks the coupon's
                    // dates.
                    holder.bgimg?.setBackgroundResource(R.drawable.mine_bg_coupon_valid)
                }

                override fun getItemCount() = coupons.size
            }
        }
        findViewById<TextView>(R.id.tv_mine_coupon_popup_sure).setOnClickListener { dismiss() }
    }
}
