/*
 * Shows a vertical list of sections, each with a title and its own nested RecyclerView of rows
 * built by PreparationbeforeAndParentClassRvItemAdapter. A click on any nested row travels through
 * the inner adapter's listener to the listener set here, carrying the row's bean.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.WarmUpAndParentClassRowBean
import com.evleto.business.classes.data.bean.WarmUpConfBean
import com.evleto.business.classes.ui.tab.experience.ExperienceItemDecoration
import com.evleto.general.core.extensions.dp2px

import kotlinx.android.extensions.LayoutContainer

class PreparationbeforeClassAdapter : RecyclerView.Adapter<PreparationbeforeClassAdapter.ViewHolder>() {
    private val dataList = mutableListOf<WarmUpConfBean>()
    /**
     * 18 dp converted to pixels once and passed as spacing to each nested list's decoration.
     */
    val space = 18f.dp2px()

    fun setData(dataList: List<WarmUpConfBean>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    private var onItemClickListener: ((WarmUpAndParentClassRowBean) -> Unit)? = null

    fun setOnItemClickListener(listener: ((WarmUpAndParentClassRowBean) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.classes_layout_warm_up_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.containerView.findViewById<TextView>(R.id.tv_title).text = data.title

        // A new inner adapter is made on each bind, so a recycled holder never keeps the previous
        // section's rows or listener.
        val preparationbeforeAndParentClassRvItemAdapter = PreparationbeforeAndParentClassRvItemAdapter()
        preparationbeforeAndParentClassRvItemAdapter.setOnItemClickListener {
            // Reads the outer listener at click time, so a listener set after binding still
            // receives clicks.
            onItemClickListener?.invoke(it)
        }
        holder.containerView.findViewById<RecyclerView>(R.id.rv_item).adapter = preparationbeforeAndParentClassRvItemAdapter
        // The decoration stays on the nested RecyclerView across recycling, so it is added only
        // once to keep spacing from stacking.
        if (holder.containerView.findViewById<RecyclerView>(R.id.rv_item).itemDecorationCount == 0) {
            holder.containerView.findViewById<RecyclerView>(R.id.rv_item).addItemDecoration(ExperienceItemDecoration(0, space, 0, space))
        }
        holder.containerView.findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(holder.containerView.findViewById<RecyclerView>(R.id.rv_item).context, LinearLayoutManager.VERTICAL, false)
        // The nested list takes no part in nested scrolling, so scroll gestures move the outer
        // list.
        holder.containerView.findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = false
        // A null row list shows an empty section.
        preparationbeforeAndParentClassRvItemAdapter.setData(data.list ?: arrayListOf())
    }


    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

}
