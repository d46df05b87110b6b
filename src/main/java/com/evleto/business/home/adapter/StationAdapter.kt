/*
 * Lists the audio slides of one radio station and highlights the slide that is playing. setData
 * replaces the rows and remembers the station id. checkIsSelect matches a playing song to a row by
 * station id and slide id and stores the index in selectPosition, which onBindViewHolder reads to
 * choose between the playing animation and the idle icon and colours. A tap does not change the
 * selection itself: it posts a play request on the event bus, and the highlight only moves when
 * checkIsSelect is called again.
 */
package com.evleto.business.home.adapter

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.evleto.business.home.R
import com.evleto.business.home.data.bean.RadioSetSlide
import com.evleto.component.core.base.bean.RadioSongInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.SensorsEventUtil
import com.jeremyliao.liveeventbus.LiveEventBus

class StationAdapter : RecyclerView.Adapter<StationHolder>() {
    private var dataList: MutableList<RadioSetSlide> = mutableListOf()
    /**
     * -1 means no row is highlighted; otherwise it holds an index into dataList.
     */
    private var selectPosition = -1
    private var stationId = ""

    //设置数据
    fun setData(data: MutableList<RadioSetSlide>, stationId: String) {
        // The caller's list is kept as given, and the whole list is redrawn.
        dataList = data
        this.stationId = stationId
        notifyDataSetChanged()
    }

    //设置正在播放
    fun checkIsSelect(songInfo: SongInfo?) {
        if (songInfo != null) {
            // slideId is turned into text so it can be compared with the String ids of the slides.
            val slideId: String = songInfo.slideId.toString()
            val itemStationId: String? = songInfo.stationId
            // A song from another station leaves selectPosition as it was; only the full refresh
            // at the end runs.
            if (stationId == itemStationId) {
                var index = 0
                var size: Int = dataList.size
                // Each mismatch resets the selection to -1 and a match returns at once. With ids
                // ["5","7"] and slideId 7, index 0 sets -1 and index 1 sets 1. No match leaves -1,
                // and an empty list leaves the old value.
                while (index < size) {
                    if (slideId == dataList[index].id) {
                        selectPosition = index
                        notifyDataSetChanged()
                        return
                    } else {
                        selectPosition = -1
                    }
                    index += 1
                }
            }
        } else {
            selectPosition = -1
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationHolder {
        //加载布局，返回ViewHolder
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.home_item_layout_station_audio,
                parent,
                false
            )
        return StationHolder(view)
    }

    override fun onBindViewHolder(holder: StationHolder, position: Int) {
        //获取当前项数据
        val `data` = dataList[position]

        // Both branches set visibility, animation state and both colours, so a recycled view never
        // keeps another row's playing look.
        if (selectPosition == position) {
            holder.itemView.findViewById<ImageView>(R.id.iv_play_state).visibility = View.INVISIBLE
            holder.itemView.findViewById<LottieAnimationView>(R.id.iv_playing).visibility = View.VISIBLE
            holder.itemView.findViewById<LottieAnimationView>(R.id.iv_playing).playAnimation()
            holder.itemView.findViewById<TextView>(R.id.tv_audio_name)
                .setTextColor(Color.parseColor("#ff9826"))
            holder.itemView.findViewById<TextView>(R.id.tv_duration)
                .setTextColor(Color.parseColor("#ff9826"))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_play_state).visibility = View.VISIBLE
            holder.itemView.findViewById<LottieAnimationView>(R.id.iv_playing).visibility = View.INVISIBLE
            holder.itemView.findViewById<LottieAnimationView>(R.id.iv_playing).pauseAnimation()
            holder.itemView.findViewById<TextView>(R.id.tv_audio_name)
                .setTextColor(Color.parseColor("#222222"))
            holder.itemView.findViewById<TextView>(R.id.tv_duration)
                .setTextColor(Color.parseColor("#999999"))
        }

        holder.itemView.findViewById<TextView>(R.id.tv_audio_name).text = data.name
        holder.itemView.findViewById<TextView>(R.id.tv_duration).text = data.duration
        val itemView = holder.itemView
        itemView.setNoFastClick {
            // The slide id must be numeric text, because toInt is applied to it when the row is
            // tapped.
            startRadioPlay(data.id.toInt(), stationId)
        }
    }

    override fun getItemCount(): Int {
        //返回Item总条数
        return dataList.size
    }

    /**
     * 播放电台
     */
    private fun startRadioPlay(slideId: Int, stationId: String) {
        // Logs the click event first, then builds the request that the play screen receives.
        SensorsEventUtil.onClickEvent("app_resources_fm_btn_click")
        val radioSongInfo = RadioSongInfo(stationId, slideId)
        val bd = Bundle()
        bd.putString("fragment_start_type", "RADIO_SET")
        bd.putParcelable("radio_song_info", radioSongInfo)
        // Receivers read the keys "fragment_start_type" and "radio_song_info" from this Bundle.
        LiveEventBus.get<Any>("home_start_play_radio_station").post(bd)
    }
}
