/*
 * Binds a list of TeacherBean into mine_item_teacher rows, supplied through the constructor. Each
 * row gets a shadow on its root plus the avatar, nickname, QR image and a course tag. Every field
 * is bound only when it is non-null. The tag text is derived from courseType by getTagByType.
 */
package com.evleto.business.mine.ui.teacher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.TeacherBean
import com.evleto.component.core.shadow.setShadow
import com.evleto.general.imageloader.extensions.loadImage
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import kotlinx.android.extensions.LayoutContainer

/**
 * 老师adapter
 *
 */
class TeacherListAdapter(private var dataList: List<TeacherBean>) :
    RecyclerView.Adapter<TeacherListAdapter.ViewHolder>() {

    /**
     * Views are looked up with findViewById on containerView at each bind, rather than being
     * cached in the holder.
     */
    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer

    private var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * The listener takes an Int argument; passing null clears it.
     */
    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mine_item_teacher, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        // The safe call skips the shadow if the root view is missing from the inflated layout.
        holder.containerView.findViewById<QMUIRelativeLayout>(R.id.rel_root_layout_teacher)?.setShadow()
        data.operatorAvatar?.let {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_avatar_teacher)?.loadImage(
                it
            )
        }
        data.nickname?.let { holder.containerView.findViewById<TextView>(R.id.tv_teacher)?.text = it }
        data.qrcode?.let { holder.containerView.findViewById<ImageView>(R.id.iv_qrcode_teacher)?.loadImage(it) }
        data.courseType?.let { holder.containerView.findViewById<TextView>(R.id.tv_tag_teacher)?.text =getTagByType(it) }
    }

    /**
     * Maps a course type code to its tag. For example, "PHONICS" gives 自然拼读. Any value other than
     * "SPEAKING" or "PHONICS" falls back to 语感启蒙.
     */
    private fun getTagByType(type:String):String {
        return when(type) {
            "SPEAKING" -> "美语听说"
            "PHONICS" -> "自然拼读"
            else -> "语感启蒙"
        }
    }
}
