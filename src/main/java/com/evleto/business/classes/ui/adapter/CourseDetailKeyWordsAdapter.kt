/*
 * Shows keyword image cards in a list and reports taps by position. Every card image gets the same
 * size, computed once from the screen, and the image request asks for that size too.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.classes_layout_detail_key_words_item.view.*

class CourseDetailKeyWordsAdapter(private var dataList: List<CourseDetailBean.BabyOrParentWordBean>) : RecyclerView.Adapter<CourseDetailKeyWordsAdapter.ViewHolder>(){
    private var onItemClickListener : ((position : Int) -> Unit)? = null

    // The width comes once from PadScreenAdaptUtil, and the height below is 0.55 of it. For
    // example, 400 px wide gives 220 px high.
    private val itemWidth = PadScreenAdaptUtil.getGridItemWidth(19, 18)

    // 图片原始比例
    private val itemHeight = (itemWidth * 0.55F).toInt()

    // Passing null, the default, removes the listener, so taps do nothing.
    fun setOnItemClickListener(itemClickListener : ((position: Int) -> Unit)? = null){
        this.onItemClickListener = itemClickListener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.classes_layout_detail_key_words_item,parent,false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 自适应宽高
        val iv_lp = holder.containerView.iv_cover_word_card_item.layoutParams
        iv_lp.width = itemWidth
        iv_lp.height = itemHeight
        holder.containerView.iv_cover_word_card_item.layoutParams = iv_lp

        val bean = dataList[position]
        holder.containerView.iv_cover_word_card_item.loadRoundCornerImage(bean.image?.resize(itemWidth,itemHeight), 14)
        holder.itemView.setNoFastClick {
            // The position is captured at bind time, so it is the index into dataList as it was
            // when the row was last bound.
            this.onItemClickListener?.invoke(position)
        }


    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),LayoutContainer
}
