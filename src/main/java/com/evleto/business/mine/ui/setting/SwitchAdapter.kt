/*
 * Shows a single-choice list of SwitchBean rows, each with a title, a description and a check mark
 * that appears only on selected rows. setData copies the items into the adapter's own list, so
 * later additions or removals in the caller's list are not seen. Tapping an unselected row moves
 * the selection to it, redraws every row and passes the row's title to the listener. A long press
 * on the selected row at position 1 flips the video hard-decode setting.
 */
package com.evleto.business.mine.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.SwitchBean
import com.evleto.component.core.video.VideoConfigHelper
import com.evleto.component.core.widget.toast.showToast
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlinx.android.extensions.LayoutContainer

/**
 *  Description:选项适配器
 */
class SwitchAdapter : RecyclerView.Adapter<SwitchAdapter.ViewHolder>() {

    private val dataList :MutableList<SwitchBean> = mutableListOf()
    private var onItemClickListener:((String)->Unit)? = null

    //点击事件
    fun setOnItemClickListener(onItemClickListener: ((String)->Unit)? = null){
        // Passing null, the default, removes the listener; when set, it receives the tapped row's
        // title.
        this.onItemClickListener = onItemClickListener
    }

    fun setData(dataList:List<SwitchBean>){
        this.dataList.clear()
        this.dataList.addAll(dataList)
        // Redraws the whole list on every call, with no per-item diffing.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.mine_item_switch,
                parent,
                false
            )
        )

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val curData = dataList[position]

        if (curData.isSelect) {
            holder.containerView.findViewById<ImageView>(R.id.iv_hook).visibility = View.VISIBLE
        } else {
            holder.containerView.findViewById<ImageView>(R.id.iv_hook).visibility = View.GONE
        }

        holder.containerView.findViewById<TextView>(R.id.tv_title).text = curData.title
        holder.containerView.findViewById<TextView>(R.id.tv_desp).text = curData.desp

        //item的点击事件
        holder.itemView.setOnClickListener {
            //本item已经选中，则不作点击回应
            if (!curData.isSelect) {
                // Clears the flag on every row not equal to curData, so the full refresh below
                // hides the previous check mark.
                selectItem(curData)
                curData.isSelect = true
                notifyDataSetChanged()

                //点击事件
                onItemClickListener?.invoke(curData.title)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        holder.itemView.setOnLongClickListener {
            // Only the row at position 1, and only while selected, toggles the mode. If hard
            // decode was open, the new value is false, so the toast reports the switch to software
            // decoding.
            if(position == 1 && curData.isSelect){
                //改变硬解码模式
                var hardDecodeOpen = !VideoConfigHelper.isHardDecodeOpen()
                VideoConfigHelper.switchHardDecode(hardDecodeOpen)
                showToast( if(hardDecodeOpen) "切换为默认" else "切换为软解")
            }

            // Returning true consumes the long press, so the tap handler does not also run.
            true
        }
    }

    private fun selectItem(curData: SwitchBean) {
        for (data in dataList) {
            // Uses ==, which is equals, so every bean equal to curData is flagged and all others
            // are cleared.
            data.isSelect = data == curData
        }
    }


    /**
     * containerView comes from LayoutContainer, but bind still looks up each child with
     * findViewById.
     */
    class ViewHolder(override val containerView: View):RecyclerView.ViewHolder(containerView), LayoutContainer

}
