/*
 * Lists the radio slides of one station and highlights at most one as playing. setData stores the
 * slides and the station id. checkIsSelect matches the current song against that station and the
 * slide ids to set selectPosition. onBindViewHolder draws the matching row with a running
 * animation and orange text, and every other row in the idle style. A tap does not start playback
 * here; it posts a bundle holding a RadioSongInfo to the event bus for the hosting fragment to
 * handle.
 */
package com.evleto.business.mine.ui.resource

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.RadioSetSlide
import com.evleto.component.core.base.bean.RadioSongInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.SensorsEventUtil
import com.jeremyliao.liveeventbus.LiveEventBus

class StationAdapter : RecyclerView.Adapter<StationHolder>() {

    /**
     * setData assigns the caller's list itself, not a copy.
     */
    private var dataList:MutableList<RadioSetSlide> = ArrayList()
    /**
     * -1 means no row is highlighted.
     */
    private var selectPosition = -1
    /**
     * Compared against a song's stationId, so slides from another station are never matched.
     */
    private var stationId = ""

    fun setData(data:MutableList<RadioSetSlide>,stationId:String){
        this.dataList = data
        this.stationId = stationId
        notifyDataSetChanged()
    }

    /**
     * A null song clears the highlight. A song whose station differs from stationId leaves
     * selectPosition as it was.
     */
    fun checkIsSelect(musicInfo: SongInfo?){
        if (musicInfo!=null){
            // Turned into a string because slide ids are compared as text.
            val audioId = musicInfo.slideId.toString()
            val songStationId = musicInfo.stationId
            if (stationId == songStationId){
                // Example: audioId "7" with ids ["3","7","9"] sets -1 at index 0, then 1 at index
                // 1 and returns. With no match, the last pass leaves -1.
                dataList.forEachIndexed { index, it ->
                    if (audioId == it.id) {
                        selectPosition = index
                        notifyDataSetChanged()
                        // Returns early, so the refresh at the end runs only when no row matched.
                        return
                    }else{
                        selectPosition = -1
                    }
                }
            }
        }else{
            selectPosition = -1
        }
        notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationHolder {
        val containerView = LayoutInflater.from(parent.context).inflate(R.layout.mine_item_layout_station_audio,parent,false)
        return StationHolder(containerView)
    }

    override fun onBindViewHolder(holder: StationHolder, position: Int) {
        val data = dataList[position]
        // Both branches set every visual property, because recycled holders keep the previous
        // row's state.
        if (selectPosition == position) {
            holder.containerView.findViewById<ImageView>(R.id.iv_play_state)?.visibility = View.INVISIBLE
            holder.containerView.findViewById<LottieAnimationView>(R.id.iv_playing)?.visibility =
                View.VISIBLE
            holder.containerView.findViewById<LottieAnimationView>(R.id.iv_playing).playAnimation()
            holder.containerView.findViewById<TextView>(R.id.tv_audio_name).setTextColor(Color.parseColor("#ff9826"))
            holder.containerView.findViewById<TextView>(R.id.tv_duration).setTextColor(Color.parseColor("#ff9826"))
        } else {
            holder.containerView.findViewById<ImageView>(R.id.iv_play_state)?.visibility = View.VISIBLE
            holder.containerView.findViewById<LottieAnimationView>(R.id.iv_playing)?.visibility =
                View.INVISIBLE
            holder.containerView.findViewById<LottieAnimationView>(R.id.iv_playing).pauseAnimation()
            holder.containerView.findViewById<TextView>(R.id.tv_audio_name).setTextColor(Color.parseColor("#222222"))
            holder.containerView.findViewById<TextView>(R.id.tv_duration).setTextColor(Color.parseColor("#999999"))

        }
        holder.containerView.findViewById<TextView>(R.id.tv_audio_name).text = data.name
        val duration = data.duration
        holder.containerView.findViewById<TextView>(R.id.tv_duration).text = duration
        holder.itemView.setNoFastClick {
            // The slide id must be numeric text, because toInt throws on anything else when the
            // row is tapped.
            startRadioPlay(data.id.toInt(),stationId)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    private fun startRadioPlay(slideId:Int,stationId:String){
        SensorsEventUtil.onClickEvent("app_resources_fm_btn_click")
        val radioSongInfo = RadioSongInfo(stationId,slideId)
        val bundle = Bundle()
        bundle.putString("fragment_start_type", "RADIO_SET")
        bundle.putParcelable("radio_song_info",radioSongInfo)
        // ExpandResourceFragment observes this key and opens the player with this bundle.
        LiveEventBus.get<Any>("home_start_play_radio_station").post(bundle)
    }
}
