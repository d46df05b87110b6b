/*
 * Shows each other-baby entry of a course detail as a card with a round avatar and nickname, and
 * hands the tapped entry's bean back to the screen. RecyclerView inflates one row per list item in
 * onCreateViewHolder. onBindViewHolder fills it from the list given to the constructor and routes
 * the tap to whatever callback setOnItemClickListener last stored.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.util.ShadowUtil
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.classes_layout_detail_other_baby_item.view.*

class CourseDetailOtherBabayAdapter(private var dataList: List<CourseDetailBean.OtherBabyBean>) :
    RecyclerView.Adapter<CourseDetailOtherBabayAdapter.ViewHolder>() {

    // Null until a caller registers one, and taps before that are ignored.
    private var onItemClickListener: ((CourseDetailBean.OtherBabyBean) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: (CourseDetailBean.OtherBabyBean) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_layout_detail_other_baby_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        // If baby is null, a null URL and null text are passed on.
        holder.containerView.iv_avatar_baby_item.loadCircleImage(data.baby?.avatar)
        holder.containerView.tv_name_baby_item.text = data.baby?.nickname
        holder.itemView.setNoFastClick() { onItemClickListener?.invoke(data) }
        // The inflated item's root must be a QMUIConstraintLayout, or this cast throws; the 12f
        // shadow is set again on every bind.
        ShadowUtil.setShadow(holder.itemView as QMUIConstraintLayout, 12f)
    }

    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
