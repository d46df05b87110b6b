/*
 * Shows a class's songs under a "play all" header row and highlights the song that is playing.
 * setData puts a copy of the first song in front so that position 0 can serve as the header.
 * getItemViewType maps that position to type 1, which onCreateViewHolder inflates with the header
 * layout. Song rows read dataList at their own position, and both kinds of row report clicks
 * through one listener. setPlayingSongInfo changes the playing song and rebinds every row so the
 * highlight moves.
 */
package com.evleto.business.classes.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.general.imageloader.extensions.loadCircleImage
import kotlinx.android.synthetic.main.classes_item_class_songs.view.*
import kotlinx.android.synthetic.main.classes_item_song_play_all.view.*

class ClassTabSongAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var clickListener: ((songId: String) -> Unit)? = null

    // Holds the header placeholder at index 0 followed by the songs, so getItemCount is the song
    // count plus one, or zero before any data is set.
    private var dataList: ArrayList<com.evleto.component.core.base.bean.Detail> = arrayListOf()

    private var totalCount: Int = 0

    // Starts from whatever is playing when the adapter is built. A value that is not a SongInfo
    // becomes null, so no song is highlighted.
    private var playingSongInfo = MusicPlayUtil.getPlayingSongInfo() as? SongInfo
    fun setPlayingSongInfo(info: SongInfo?) {
        playingSongInfo = info
        notifyDataSetChanged()
    }

    fun setData(dataList: ArrayList<com.evleto.component.core.base.bean.Detail>, totalCount: Int) {
        // An empty list returns here, leaving the rows already shown in place.
        if (dataList.size == 0) {
            return
        }
        // 第一项占位给"全部播放"头部
        this.dataList.clear()
        this.dataList.add(dataList[0])
        // Example: songs [a, b, c] become [a, a, b, c], so position 1 binds a and position 3 binds
        // c.
        this.dataList.addAll(dataList)
        this.totalCount = totalCount
        notifyDataSetChanged()
    }

    /**
     * 设置Item点击的事件监听
     * @param listener 回调歌曲id，点击头部时为"-1"
     */
    fun setOnItemClickListener(listener: (songId: String) -> Unit) {
        clickListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val inflater = LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_item_song_play_all, parent, false)
            ClassTabHeaderHolder(inflater)
        } else {
            val inflater = LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_item_class_songs, parent, false)
            ClassTabSongHolder(inflater)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == 1) {
            val tempHolder = (holder as ClassTabHeaderHolder)

            // The header shows the total passed to setData, not the size of dataList.
            tempHolder.containerView.tv_count.text = "（共${totalCount}首）"
            tempHolder.itemView.setOnClickListener {
                clickListener?.invoke("-1")
            }
        } else {
            val item = dataList[position]
            val tempHolder = (holder as ClassTabSongHolder)
            // Both branches set the colour, the animation and the visibility, because a recycled
            // holder keeps whatever the previous song left on it.
            if (isPlaying(item)) {
                tempHolder.containerView.tv_song_name.setTextColor(Color.parseColor("#FF7812"))
                tempHolder.containerView.iv_playing.playAnimation()
                tempHolder.containerView.iv_playing.visibility = View.VISIBLE
            } else {
                tempHolder.containerView.tv_song_name.setTextColor(Color.parseColor("#333333"))
                tempHolder.containerView.iv_playing.pauseAnimation()

                tempHolder.containerView.iv_playing.visibility = View.GONE
            }
            tempHolder.containerView.iv_songs_cover.loadCircleImage(item.data.image?.url)
            tempHolder.containerView.tv_song_name.text = item.name

            tempHolder.itemView.setOnClickListener {
                clickListener?.invoke(item.id.toString())
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else {
            super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int = dataList.size

    private fun isPlaying(item: Detail?): Boolean {
        return if (playingSongInfo != null && item != null) {
            // A song counts as playing only when the playing info has a non-empty
            // classForTabSongId and its slideId, taken as 0 when null, equals the item's id.
            if (playingSongInfo?.classForTabSongId.isNullOrEmpty()) {
                false
            } else if (playingSongInfo?.slideId ?: 0 == item.id) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
