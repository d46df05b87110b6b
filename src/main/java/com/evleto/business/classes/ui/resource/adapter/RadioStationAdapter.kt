/*
 * Shows a class's radio items in a RecyclerView as a play-all header followed by one row per item.
 * setData fills the list, checkIsSelect marks the row matching the current song, and binding reads
 * both to style each row. Taps go through one listener: -1 for the header and the item id for
 * unlocked rows. Locked rows open a dialog instead, and the video icon posts an event on
 * LiveEventBus.
 */
package com.evleto.business.classes.ui.resource.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassHeaderHolder
import com.evleto.component.core.base.bean.ClassRadioSongInfo
import com.evleto.component.core.base.bean.RadioInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.widget.ClassEnlightenmentHelper
import com.evleto.component.core.widget.LevelDialogHelper
import com.evleto.general.core.extensions.dp2px
import com.cyvonex.appengine.utils.ApplicationHelper as AppHelper
import com.dami.cyvonex.engine.utils.DisplayUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.classes_item_radio_staition.view.fl_tag
import kotlinx.android.synthetic.main.classes_item_radio_staition.view.iv_lock
import kotlinx.android.synthetic.main.classes_item_radio_staition.view.iv_playing
import kotlinx.android.synthetic.main.classes_item_radio_staition.view.iv_video
import kotlinx.android.synthetic.main.classes_item_radio_staition.view.tv_duration
import kotlinx.android.synthetic.main.classes_item_radio_staition.view.tv_radio_name
import kotlinx.android.synthetic.main.classes_item_radio_staition.view.tv_tag
import kotlinx.android.synthetic.main.classes_item_song_play_all.view.tv_count

class RadioStationAdapter(val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives -1 for the header, or for an unlocked row the item id, with 0 when that id is null.
     */
    private var clickListener: ((id: Int?) -> Unit)? = null
    /**
     * Shown in the header count; it comes from the caller, not from the list size.
     */
    private var totalCount = 0
    /**
     * Index 0 holds a copy of the first item that only backs the header, so real rows start at
     * index 1.
     */
    private var dataList = arrayListOf<RadioInfo>()
    private var mClassId: String? = ""
    /**
     * Adapter position of the highlighted row, or -1 for none; it is never set to 0, the header.
     */
    private var selectPosition = -1

    /**
     * Caps the name width at the screen width minus 120dp, computed once when the adapter is
     * built.
     */
    private var maxWidth = DisplayUtil.getScreenWidth(AppHelper.getAppContext())-dp2px(120f)

    fun setData(data: ArrayList<RadioInfo>, classId: String, totalCount: Int) {
        // An empty list is ignored, and the previous rows stay on screen.
        if (data.size == 0) return
        dataList.clear()
        // Duplicating the first item keeps positions equal to dataList indexes: input [A, B]
        // becomes [A, A, B], and getItemCount returns 3.
        dataList.add(data[0])
        dataList.addAll(data)
        mClassId = classId
        this.totalCount = totalCount
        notifyDataSetChanged()
    }

    fun checkIsSelect(info: SongInfo?) {
        if (info != null) {
            // Both ids are compared as strings, so values of different types match when their text
            // is equal.
            val slideId = "${info.slideId}"
            val classId = info.classForStationId
            // Only a song from this adapter's class can change the highlight; for any other class
            // the earlier selection is kept and the rows are just redrawn.
            if (mClassId == classId) {
                val size = dataList.size
                for (i in 0 until size) {
                    if (slideId == "${dataList[i].id}") {
                        // A match at index 0 is the header's copy of the first item, so the
                        // highlight goes to position 1, the real first row.
                        selectPosition = if (i == 0) 1 else i
                        notifyDataSetChanged()
                        return
                    } else {
                        // Reset on each miss so that, if no row matches, the loop ends with -1.
                        selectPosition = -1
                    }
                }
            }
        } else {
            // A null song clears the highlight.
            selectPosition = -1
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (id: Int?) -> Unit) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1, position 0 only, inflates the play-all header; every other type uses the radio
        // row layout.
        return if (viewType == 1)
            ClassHeaderHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.classes_item_song_play_all,
                    parent,
                    false
                )
            )
        else
            RadioHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.classes_item_radio_staition,
                    parent,
                    false
                )
            )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            val mMapViewHolder = holder as ClassHeaderHolder
            mMapViewHolder.containerView.tv_count.text = "（共${totalCount}首）"
            mMapViewHolder.itemView.setOnClickListener {
                // -1 tells the listener that the play-all header was tapped.
                clickListener?.invoke(-1)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            val mMapViewHolder = holder as RadioHolder
            val bean = dataList[position]
            val accessible = bean.accessible
            mMapViewHolder.containerView.tv_radio_name.maxWidth = maxWidth
            // Both branches set colour, animation and visibility, because a recycled holder keeps
            // whatever state its previous row gave it.
            if (position == selectPosition) {
                mMapViewHolder.containerView.tv_radio_name.setTextColor(Color.parseColor("#FF7812"))
                mMapViewHolder.containerView.iv_playing.playAnimation()
                mMapViewHolder.containerView.iv_playing.visibility = View.VISIBLE
            } else {
                mMapViewHolder.containerView.tv_radio_name.setTextColor(Color.parseColor("#222222"))
                mMapViewHolder.containerView.iv_playing.pauseAnimation()
                mMapViewHolder.containerView.iv_playing.visibility = View.GONE
            }
            mMapViewHolder.containerView.tv_radio_name.text = bean.name
            mMapViewHolder.containerView.tv_duration.text = bean.duration

            bean.tag?.let {
                mMapViewHolder.containerView.fl_tag.visibility = View.VISIBLE
                mMapViewHolder.containerView.tv_tag.text = it
            } ?: run {
                // INVISIBLE rather than GONE keeps the tag's space in the row when there is no
                // tag.
                mMapViewHolder.containerView.fl_tag.visibility = View.INVISIBLE
            }
            // The video icon shows only for unlocked items with video data; a tap posts the class
            // id and item id on "radio_video_play_event".
            if (bean.data?.video != null && accessible) {
                mMapViewHolder.containerView.iv_video.visibility = View.VISIBLE
                mMapViewHolder.containerView.iv_video.setNoFastClick {
                    val classRadioSongInfo = ClassRadioSongInfo(mClassId.orEmpty() ,bean.id)
                    LiveEventBus.get<Any>("radio_video_play_event").post(classRadioSongInfo)
                }
            } else {
                mMapViewHolder.containerView.iv_video.visibility = View.GONE
            }

            mMapViewHolder.containerView.iv_lock.visibility =
                if (!accessible) View.VISIBLE else View.GONE
            // Locked rows never reach the listener. Enlightenment course types get a toast or
            // dialog based on the item status, others get the level dialog, and nothing is shown
            // when context is null.
            mMapViewHolder.itemView.setOnClickListener {
                if (!accessible) {
                    if (CourseType.isClassEnlightenment(ClassEnlightenmentHelper.type)) {
                        context?.let {
                            ClassEnlightenmentHelper.showToastOrDialog(
                                it,
                                bean.status
                            )
                        }
                    } else {
                        context?.let {
                            LevelDialogHelper.openDialog(
                                it,
                                LevelDialogHelper.COURSESTATE
                            )
                        }
                    }
                } else {
                    clickListener?.invoke(bean.id?:0)
                }
                // The tap is reported to analytics whether or not the row was locked.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Position 0 maps to type 1; every other position gets the base adapter's default type, 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 1
            else -> super.getItemViewType(position)
        }
    }
}
