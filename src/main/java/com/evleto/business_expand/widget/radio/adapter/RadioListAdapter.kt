/*
 * Adapts a station's list of Detail items for a RecyclerView and always appends one list-end row
 * after them. setData replaces the list, the station id and the fragment. checkIsSelect works out
 * which row matches the playing song, and onBindViewHolder draws that row highlighted with its
 * animation running. Tapping a row posts a start request on the event bus, while tapping the video
 * icon navigates the stored fragment to RadioVideoFragment; both carry the station id and the item
 * id.
 */
package com.evleto.business_expand.widget.radio.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.evleto.business.expand.R
import com.evleto.business_expand.ui.radio.RadioVideoFragment
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.base.bean.RadioSongInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.navigateFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.layout.QMUIFrameLayout

@SuppressLint("NotifyDataSetChanged")
class RadioListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by setData; until then it is null, and the video icon's navigation is skipped.
     */
    private var fragment: AppMVVMFragment? =  null
    /**
     * The view type of the list-end row; radio rows use 0.
     */
    private val TYPE_NO_MORE = 1
    private var dataList: MutableList<Detail> = ArrayList()
    private var stationId = ""
    /**
     * The index in dataList of the highlighted row, or -1 when no row is highlighted.
     */
    private var selectPosition = -1


    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: MutableList<Detail>, stationId: String,fragment: AppMVVMFragment) {
        // Keeps the caller's list object itself, so changes the caller later makes to it show up
        // after the next notify.
        this.dataList = data
        this.stationId = stationId
        this.fragment = fragment
        notifyDataSetChanged()
    }

    fun checkIsSelect(songInfo: SongInfo?) {
        if (songInfo != null) {
            val slideId = songInfo.slideId
            val stationId = songInfo.stationId
            // A song from another station leaves selectPosition as it was and only redraws the
            // list.
            if (this.stationId != stationId) {
                notifyDataSetChanged()
                return
            }
            // Each entry that doesn't match resets selectPosition to -1, so it ends at -1 when no
            // id matches; a match at index 2 sets it to 2 and returns at once.
            for (index in 0 until dataList.size) {
                if (slideId == dataList[index].id) {
                    selectPosition = index
                    notifyDataSetChanged()
                    return
                } else {
                    selectPosition = -1
                }
            }
        } else {
            selectPosition = -1
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_NO_MORE) {
            val view = inflater.inflate(R.layout.expand_item_no_more_data, parent, false)
            NoMoreHolder(view)
        } else {
            val view = inflater.inflate(R.layout.expand_item_radio_list, parent, false)
            RadioHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only radio rows are bound; the list-end row keeps its fixed layout.
        if (getItemViewType(position) == 0) {
            holder as RadioHolder
            val detail: Detail = dataList[position]
            // Recycled views keep their old state, so both branches set the visibility, the
            // animation and the text color.
            if (selectPosition == position){
                holder.containerView.findViewById<LottieAnimationView>(R.id.iv_playing).visibility = View.VISIBLE
                holder.containerView.findViewById<LottieAnimationView>(R.id.iv_playing).playAnimation()
                holder.containerView.findViewById<TextView>(R.id.tv_radio_name).setTextColor(Color.parseColor("#ff9826"))
            }else{
                holder.containerView.findViewById<LottieAnimationView>(R.id.iv_playing).visibility = View.INVISIBLE
                holder.containerView.findViewById<LottieAnimationView>(R.id.iv_playing).pauseAnimation()
                holder.containerView.findViewById<TextView>(R.id.tv_radio_name).setTextColor(Color.parseColor("#222222"))
            }
            if (detail.data.video != null){
                holder.containerView.findViewById<ImageView>(R.id.iv_video).visibility = View.VISIBLE
                holder.containerView.findViewById<ImageView>(R.id.iv_video).setNoFastClick {
                    val bundle = Bundle()
                    bundle.putParcelable("radio_song_info", RadioSongInfo(stationId, detail.id))
                    fragment?.navigateFragment(RadioVideoFragment(), bundle = bundle)
                 }
            }else{
                // INVISIBLE rather than GONE, so the icon still takes up its space in the row.
                holder.containerView.findViewById<ImageView>(R.id.iv_video).visibility = View.INVISIBLE
            }
            holder.containerView.findViewById<TextView>(R.id.tv_radio_name).text = detail.name
            holder.containerView.findViewById<TextView>(R.id.tv_play_count).text = detail.viewCountFormatByWan?:""
            holder.containerView.findViewById<TextView>(R.id.tv_duration).text = detail.duration
            if (detail.tag != null){
                holder.containerView.findViewById<QMUIFrameLayout>(R.id.fl_tag).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_tag).text = detail.tag
            }else{
                holder.containerView.findViewById<QMUIFrameLayout>(R.id.fl_tag).visibility = View.INVISIBLE
            }
            // A tap doesn't start playback here. It posts a bundle with start type RADIO_SET and
            // the song info to the "start_music_activity" channel, for whatever observes that
            // channel.
            holder.itemView.setOnClickListener {
                val songInfo = RadioSongInfo(stationId, detail.id)
                val bundle = Bundle()
                bundle.putString("fragment_start_type","RADIO_SET")
                bundle.putParcelable("radio_song_info", songInfo)
                LiveEventBus.get<Any>("start_music_activity").post(bundle)
            }
        }

    }

    override fun getItemCount(): Int {
        // One extra slot holds the list-end row: three items give a count of 4, and an empty list
        // gives 1.
        return dataList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With three items, positions 0 to 2 are radio rows and position 3 is the list-end row; an
        // empty list shows only the list-end row at position 0.
        return if (dataList.size == 0 || position == dataList.size) TYPE_NO_MORE else 0
    }

}
