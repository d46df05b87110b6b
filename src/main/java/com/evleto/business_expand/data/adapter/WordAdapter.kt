/*
 * Shows each song's cover with rounded corners, except in the final row, which always shows a
 * fixed end-of-playback drawable instead. setData replaces the list and redraws every row.
 */
package com.evleto.business_expand.data.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.expand.R
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.resize
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import kotlinx.android.synthetic.main.expand_item_word.view.*

class WordAdapter : RecyclerView.Adapter<WordHolder>() {

    private var playList: List<SongInfo> = ArrayList()

    fun setData(playList: List<SongInfo>) {
        this.playList = playList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.expand_item_word, parent, false)
        return WordHolder(view)
    }

    override fun getItemCount(): Int {
        return playList.size
    }

    override fun onBindViewHolder(holder: WordHolder, position: Int) {
        // The last index is checked first, so its song cover is never loaded; with one song, that
        // only row shows the end image.
        if (position == playList.size - 1) {
            holder.containerView.iv_word_cover.setImageResource(R.drawable.expand_ic_word_audio_play_end)
        } else {
            val songInfo = playList[position]
            // The cover is requested at 311 by 311 through resize with corner radius 22; a null
            // coverUri passes null to the loader.
            holder.containerView.iv_word_cover.loadRoundCornerImage(
                songInfo.coverUri?.resize(
                    311,
                    311
                ), 22
            )
        }
    }

}
