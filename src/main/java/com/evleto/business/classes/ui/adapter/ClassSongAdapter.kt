/*
 * Shows a class's songs in a RecyclerView as a "play all" header at position 0 followed by song
 * rows. setData stores the incoming list with its first element duplicated, so adapter position n
 * reads dataList[n] directly and the duplicate only fills the header's slot. Each row highlights
 * the playing song and shows a lock when the song is not accessible. Clicks reach one listener as
 * a string: "-1" for the header, or a song id. Locked rows instead show a toast or dialog chosen
 * by course type. setPlayingSongInfo moves the highlight by rebinding every row.
 */
package com.evleto.business.classes.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Detail
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.widget.ClassEnlightenmentHelper
import com.evleto.component.core.widget.LevelDialogHelper
import com.evleto.general.imageloader.extensions.loadCircleImage
import kotlinx.android.synthetic.main.classes_item_class_songs.*
import kotlinx.android.synthetic.main.classes_item_song_play_all.*

class ClassSongAdapter(var context: Context?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList = ArrayList<Detail>()
    private var clickListener: ((String) -> Unit)? = null

    private var totalCount = 0
    // Read once at construction from MusicPlayUtil; later changes only arrive through
    // setPlayingSongInfo.
    private var playingSongInfo: SongInfo? =
        MusicPlayUtil.getPlayingSongInfo() as SongInfo?

    fun setPlayingSongInfo(songInfo: SongInfo?) {
        playingSongInfo = songInfo
        notifyDataSetChanged()
    }

    fun setData(dataList: ArrayList<Detail>, totalCount: Int) {
        // An empty list returns early, so the previous rows and count stay on screen.
        if (dataList.size == 0) {
            return
        }
        this.dataList.clear()
        // Position 0 is the "play all" header; the first item fills its slot
        this.dataList.add(dataList[0])
        // For example, incoming [A, B] becomes [A, A, B], giving 3 items: the header plus two
        // songs.
        this.dataList.addAll(dataList)
        // Kept apart from the list size and shown only in the header text.
        this.totalCount = totalCount
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Type 1 is returned by getItemViewType for position 0 only.
        if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.classes_item_song_play_all, parent, false)
            holder = ClassHeaderHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.classes_item_class_songs, parent, false)
            holder = ClassSongHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            val headerHolder = holder as ClassHeaderHolder
            headerHolder.tv_count.text = "（共${totalCount}首）"
            headerHolder.itemView.setOnClickListener {
                clickListener?.invoke("-1")
            }
        } else {
            // No offset is needed because the header slot is already padded into dataList.
            val curSong = dataList[position]
            val songsHolder = holder as ClassSongHolder
            // Color, animation and visibility are set in both branches because recycled holders
            // keep the previous row's state.
            if (isPlaying(curSong)) {
                songsHolder.tv_song_name.setTextColor(Color.parseColor("#FF7812"))
                songsHolder.iv_playing.playAnimation()
                songsHolder.iv_playing.visibility = View.VISIBLE
            } else {
                songsHolder.tv_song_name.setTextColor(Color.parseColor("#333333"))
                songsHolder.iv_playing.pauseAnimation()
                songsHolder.iv_playing.visibility = View.GONE
            }
            val imageUrl = curSong.data.image?.url
            songsHolder.iv_songs_cover.loadCircleImage(imageUrl)
            songsHolder.tv_song_name.text = curSong.name
            // Captured so the click lambda uses the access state from this bind.
            val reportStatus = curSong.accessible
            songsHolder.iv_songs_lock.visibility = if (reportStatus) View.GONE else View.VISIBLE
            songsHolder.itemView.setOnClickListener {
                if (!reportStatus) {
                    // ClassEnlightenmentHelper.type is read when the row is clicked, not when it
                    // is bound.
                    if (CourseType.isClassEnlightenment(ClassEnlightenmentHelper.type)) {
                        context?.run {
                            ClassEnlightenmentHelper.showToastOrDialog(this, curSong.status)
                        }
                    } else {
                        context?.run {
                            LevelDialogHelper.openDialog(this, LevelDialogHelper.COURSESTATE)
                        }
                    }
                } else {
                    clickListener?.invoke(curSong.id.toString())
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else {
            // Every other position gets the default type from super, which onCreateViewHolder
            // turns into a song row.
            super.getItemViewType(position)
        }
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    // True only when playing info exists, its classForSongId is non-empty and its slideId equals
    // the item's id; with no playing info the result is false.
    private fun isPlaying(item: Detail?) =
        playingSongInfo?.run {
            !classForSongId.isNullOrEmpty() && playingSongInfo?.slideId == item?.id

        } ?: kotlin.run {
            false
        }

}
