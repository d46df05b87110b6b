/*
 * Binds a list of sentences to pronunciation rows and keeps one row expanded, with its record
 * layout shown, while every other row is collapsed. setData supplies the rows and also the
 * fragment whose player the click handler stops, so it must run before any row is tapped. A tap
 * cancels any SingSound evaluation and posts an audio_record event. It then records the tapped row
 * as the expanded one, and stops playback first if the tap switches to a different row.
 */
package com.evleto.business.classes.widget.song.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.AudioEvent
import com.evleto.business.classes.data.bean.Sentence
import com.evleto.business.classes.widget.song.SongPronunciationItemLayout
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.singsound.SingSoundHelper
import com.jeremyliao.liveeventbus.LiveEventBus

class SongPronunciationAdapter : RecyclerView.Adapter<PHolder>() {

    private var dataList: List<Sentence> = arrayListOf()
    private lateinit var fragment: AppMVVMFragment
    private var startTime: Long = 0
    /**
     * Starts at 0, so the first row is expanded at first; setData does not reset it.
     */
    private var curExpandPos: Int = 0

    fun setData(dataList: List<Sentence>, fragment: AppMVVMFragment, startTime: Long) {
        this.dataList = dataList
        this.fragment = fragment
        this.startTime = startTime
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.classes_song_item_pronunciation, parent, false)

        return PHolder(view)
    }

    override fun getItemCount(): Int {

        return dataList.count()
    }

    override fun onBindViewHolder(holder: PHolder, position: Int) {

        // Both branches must run on every bind because holders are recycled and would otherwise
        // keep a stale expanded state.
        if (curExpandPos == position) {
            holder.containerView.findViewById<SongPronunciationItemLayout>(R.id.item).showRecordLayout()
        } else {
            holder.containerView.findViewById<SongPronunciationItemLayout>(R.id.item).hideRecordLayout()
        }

        holder.itemView.setNoFastClick {
            if (curExpandPos != position) {
                fragment.player?.stopPlay()

                // The rebind happens on the next layout pass, after curExpandPos is updated below,
                // so the old row collapses and the tapped row expands.
                notifyDataSetChanged()
            }
            SingSoundHelper.getInstance().cancel()
            LiveEventBus.get<Any>("audio_record").post(AudioEvent(0, false))

            curExpandPos = position
        }
    }
}
