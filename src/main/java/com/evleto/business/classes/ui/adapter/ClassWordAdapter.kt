/*
 * Lists word groups divided by week titles, and each WordDetail's indexType picks the kind of row.
 * A value of 546 inflates a week title, and any other value inflates a collapsible card. A card
 * binds its words into its own two-column grid through a fresh ClassSubWordAdapter, which also
 * receives the classId given to setData. Whether a card is open is stored in the WordDetail's
 * isExpand, so a bind restores that state after recycling and a header click writes it back.
 */
package com.evleto.business.classes.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.component.core.base.bean.WordDetail
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.shadow.setShadow
import com.evleto.component.core.widget.GridItemDecoration
import com.evleto.general.core.extensions.dp2px
import kotlinx.android.synthetic.main.classes_item_week_layout.view.*
import kotlinx.android.synthetic.main.classes_item_word_layout.view.*

class ClassWordAdapter(
    var context: Context?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var wordList: ArrayList<WordDetail> = ArrayList()
    private var classId: String = ""
    // Set by setData and cleared when position 0 is bound as a word card, so the first card opens
    // once per data load and later rebinds keep the user's choice.
    private var isFirstInit = false

    fun setData(wordList: ArrayList<WordDetail>, classId: String) {
        this.wordList = wordList
        this.classId = classId
        isFirstInit = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // 546 为周标题类型
        if (viewType == 546) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_item_week_layout, parent, false)
            holder = ClassWeekHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_item_word_layout, parent, false)
            holder = ClassWordHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = wordList[position]
        if (getItemViewType(position) == 546) {
            holder as ClassWeekHolder
            holder.containerView.tv_index.text = data.indexName
        } else {
            holder as ClassWordHolder
            // A new sub-adapter is made on every bind, so the grid shows this row's words and not
            // those of the row the holder showed before.
            val adapter = ClassSubWordAdapter(context)
            val ctx = holder.itemView.context
            holder.containerView.ll_root.setShadow()
            holder.containerView.rv_sub_word.apply {
                setItemViewCacheSize(10)
                isNestedScrollingEnabled = false
                layoutManager = GridLayoutManager(ctx, 2)
                // The holder is reused across binds, so the spacing decoration is added only the
                // first time to keep the gaps from stacking.
                if (itemDecorationCount == 0) {
                    val decoration = GridItemDecoration(
                        marginBottom = dp2px(17f),
                    )
                    addItemDecoration(decoration)
                }
                setAdapter(adapter)
            }
            val subWordList = data.words
            // A null words list skips setData on the new sub-adapter.
            subWordList?.let { adapter.setData(it,classId) }
            holder.containerView.tv_title.text = data.title
            if (isFirstInit && position == 0) {
                data.isExpand = true
                isFirstInit = false
            }
            // Bind sets the arrow rotation at once, 180 for open and 0 for closed. Only a click
            // animates it.
            if (data.isExpand) {
                holder.containerView.rv_sub_word.visibility = View.VISIBLE
                holder.containerView.iv_expand.rotation = 180f
            } else {
                holder.containerView.rv_sub_word.visibility = View.GONE
                holder.containerView.iv_expand.rotation = 0f
            }
            holder.containerView.cl_title.setNoFastClick {
                // The toggle reads the grid's current visibility rather than isExpand, then
                // updates isExpand so the state survives recycling.
                if (holder.containerView.rv_sub_word.visibility == View.VISIBLE) {
                    data.isExpand = false
                    holder.containerView.rv_sub_word.visibility = View.GONE
                    ViewCompat.animate(holder.containerView.iv_expand).rotation(0f).start()
                } else {
                    data.isExpand = true
                    holder.containerView.rv_sub_word.visibility = View.VISIBLE
                    ViewCompat.animate(holder.containerView.iv_expand).rotation(180f).start()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return wordList.size
    }

    /**
     * 为了分开布局加载来用数据中不同的类型{数据源/定义:标题、内容}来布局
     * @param position Int
     * @return Int
     */
    override fun getItemViewType(position: Int): Int {
        // The kind of row comes straight from the data, so 546 must mark week titles, and every
        // other value is treated as a word card.
        return wordList[position].indexType
    }

}
