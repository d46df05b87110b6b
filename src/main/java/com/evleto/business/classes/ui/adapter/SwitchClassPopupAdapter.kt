/*
 * Shows a list of classes in a popup. Each row highlights if it is the selected one and shows
 * badges for newness and status. setSelectPos picks the highlighted row by index and rebinds every
 * row. Tapping a row clears its new flag, passes the class id to the click listener and rebinds.
 * The listener must be set before taps are made, or they are only tracked.
 */
package com.evleto.business.classes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.model.ClassInfoData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.classes_layout_popup_swich_class_item.*

class SwitchClassPopupAdapter(private var dataList: List<ClassInfoData>) :
    RecyclerView.Adapter<SwitchClassPopupAdapter.ViewHolder>() {


    private var onItemClickListener: ((Int) -> Unit)? = null
    // -1 means no row is highlighted, since no position ever equals it.
    private var selectPos: Int = -1

    fun setOnItemClickListener(onItemClick: ((Int) -> Unit)?) {
        this.onItemClickListener = onItemClick
    }

    // The value is compared against adapter positions, so it must be an index into dataList, not a
    // class id.
    fun setSelectPos(pos: Int){
        selectPos = pos
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.classes_layout_popup_swich_class_item,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = dataList[position]
        holder.tv_class_name.text = data.title

        holder.tv_class_root.isSelected = (position == selectPos)
        holder.tv_class_name.isSelected = (position == selectPos)
        // Reset on every bind because a recycled holder may still carry GONE from an earlier row.
        holder.img_class_level.visibility = View.VISIBLE

        if(data.isNew == 1){
            holder.img_class_new.visibility = View.VISIBLE
        }else{
            holder.img_class_new.visibility = View.GONE
        }

        // Hidden by default; only status 0 shows it.
        holder.img_class_level_experience.visibility = View.GONE

        // For example, status 2 keeps the level icon visible with the valid drawable, and status 5
        // hides it.
        when(data.status){
             0->{
                holder.img_class_level.visibility = View.GONE
                holder.img_class_level_experience.visibility = View.VISIBLE
            }
            1->{
                holder.img_class_level.setBackgroundResource(R.drawable.classes_course_ic_item_invalid)
            }
            2->{
                holder.img_class_level.setBackgroundResource(R.drawable.classes_course_ic_item_valid)
            }
            3->{
                holder.img_class_level.setBackgroundResource(R.drawable.classes_course_ic_item_forever)
            }
            else->{
                holder.img_class_level.visibility = View.GONE
            }
        }


        // A TRAINING class hides both status icons, overriding whatever the status branch set.
        if(data.type=="TRAINING"){
            holder.img_class_level_experience.visibility = View.GONE
            holder.img_class_level.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {

            // Mutating the shared item keeps the new badge hidden after the following rebind.
            data.isNew = 0
            onItemClickListener?.invoke(data.id)
            notifyDataSetChanged()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer


}
