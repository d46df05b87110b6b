/*
 * Fills word-card tiles for a course detail screen from one of two lists: the plain word list when
 * it has entries, otherwise the baby/parent list. getItemCount and onBindViewHolder apply that
 * same choice, so positions index the list that is shown. Each bind sizes the cover to a fixed
 * width and half that height, then loads a resized round-cornered image. It also sets the title
 * and translation text and their visibility, and wires a debounced click that reports the position
 * to the listener set through setOnItemClickListener.
 */
package com.evleto.business.classes.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

import kotlinx.android.extensions.LayoutContainer

class CourseDetailWordCardsAdapter constructor(
    private val dataList: List<CourseDetailBean.WordBean>,
    private val babyOrParentDataList: List<CourseDetailBean.BabyOrParentWordBean>
) : RecyclerView.Adapter<CourseDetailWordCardsAdapter.ViewHolder>() {
    /**
     * Computed once per adapter; itemHeight is half of it with integer division, so a width of 301
     * gives a height of 150.
     */
    private val itemWidth = PadScreenAdaptUtil.getGridItemWidth(19, 18)
    private val itemHeight = itemWidth / 2

    private var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * The listener is read when a click happens, not when binding, so it can be set before or
     * after binding; passing null stops clicks from reporting.
     */
    fun setOnItemClickListener(itemClickListener: ((Int) -> Unit)? = null) {
        this.onItemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.classes_layout_detail_word_card_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Without plain word cards the baby/parent cards are shown instead
        if (dataList.isNullOrEmpty()) return babyOrParentDataList.size
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cover size is reapplied on every bind so every tile has the same size whatever image
        // loads; the same width and height are also used to request the resized image below.
        val layoutParams =
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_word_card_item).layoutParams
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_word_card_item)
            .layoutParams = layoutParams

        if (dataList.isNullOrEmpty()) {
            babyOrParentDataList[position].run {
                holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_word_card_item)
                    .loadRoundCornerImage(
                        image?.resize(itemWidth, itemHeight),
                        radius = 14
                    )

                // Both text views are made visible again here because a recycled holder may have
                // had them hidden by the plain word branch.
                holder.containerView.findViewById<TextView>(R.id.tv_title_word_card_item).visibility =
                    View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_translation_word_card_item).visibility =
                    View.VISIBLE

                holder.containerView.findViewById<TextView>(R.id.tv_title_word_card_item).text =
                    sentence ?: ""
                holder.containerView.findViewById<TextView>(R.id.tv_translation_word_card_item).text =
                    translation ?: ""
            }
        } else {
            dataList[position].run {
                holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_word_card_item)
                    .loadRoundCornerImage(image?.url?.resize(itemWidth, itemHeight), radius = 14)

                // An empty or null sentence hides the title, and the translation is always hidden
                // for plain word cards, so only the cover and an optional sentence show.
                if (TextUtils.isEmpty(sentence)) {
                    holder.containerView.findViewById<TextView>(R.id.tv_title_word_card_item).visibility =
                        View.GONE
                } else {
                    holder.containerView.findViewById<TextView>(R.id.tv_title_word_card_item).visibility =
                        View.VISIBLE
                    holder.containerView.findViewById<TextView>(R.id.tv_title_word_card_item).text =
                        sentence ?: ""
                }
                holder.containerView.findViewById<TextView>(R.id.tv_translation_word_card_item).visibility =
                    View.GONE
            }
        }
        // The position is captured at bind time, so the listener receives the index this holder
        // had at its last bind.
        holder.itemView.setNoFastClick { onItemClickListener?.invoke(position) }
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
