/*
 * Adapter for the player's list dialog. setData supplies the type, the list and the current index,
 * and the row at curPosition is shown selected. Clicking a row makes it current. For the two word
 * types it posts a CurrentWordInfo on PLAY_WORD_AUDIO; for any other type it tells
 * MusicPlayerManager to play that index and posts PLAY_SONG_POSITION. Deleting removes the row,
 * keeps curPosition on the same item where possible, and posts the index (words) or the removed
 * item (songs).
 */
package com.evleto.business_expand.data.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.expand.R
import com.evleto.business_expand.data.bean.CurrentWordInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.expand_item_play_list.*

/**
 * The play list of the players' list dialog: the current item marked; a click plays an item (words: the word pages
 * show it; songs: the music player plays it), the delete icon takes an item out of the list.
 */
class PlayListAdapter : RecyclerView.Adapter<PlayListHolder>() {

    private var type = ""
    private var curPosition = 0
    private var dataList: List<SongInfo?> = emptyList()

    // GIF_WORD and WORD_COLLECTION count as words; every other type is handled as songs.
    private fun isWord() = type == "GIF_WORD" || type == "WORD_COLLECTION"

    fun setData(type: String, curPosition: Int, dataList: List<SongInfo?>) {
        this.type = type
        this.curPosition = curPosition
        this.dataList = dataList
        notifyDataSetChanged()
    }

    fun positionChanged(newPosition: Int) {
        curPosition = newPosition
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayListHolder =
        PlayListHolder(LayoutInflater.from(parent.context).inflate(R.layout.expand_item_play_list, parent, false))

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: PlayListHolder, position: Int) {
        val song = dataList[position]
        holder.tv_play_name.text = song?.musicName
        // The selected state marks the row at curPosition.
        holder.tv_play_name.isSelected = position == curPosition
        holder.containerView.setOnClickListener {
            // The position is read at click time because deletions shift rows after binding. It is
            // -1 while the holder's row is being removed, and such clicks are dropped.
            val index = holder.adapterPosition
            if (index < 0) return@setOnClickListener
            positionChanged(index)
            if (isWord()) {
                LiveEventBus.get("PLAY_WORD_AUDIO", CurrentWordInfo::class.java)
                    .post(CurrentWordInfo(index, dataList[index], "${index + 1}/${dataList.size}"))
            } else {
                MusicPlayerManager.getInstance().playMusic(index)
                LiveEventBus.get("PLAY_SONG_POSITION", Int::class.java).post(index)
            }
        }
        holder.iv_play_delete.setOnClickListener {
            val index = holder.adapterPosition
            // Ignores stale holders and refuses to delete the only remaining item.
            if (index < 0 || dataList.size <= 1) return@setOnClickListener
            val removed = dataList[index]
            // the word pages show the same list: it loses the item too
            try {
                (dataList as MutableList<SongInfo?>).removeAt(index)
            } catch (e: UnsupportedOperationException) {
                dataList = dataList.toMutableList().apply { removeAt(index) }
            }
            // Keeps curPosition on the same item. Deleting index 1 while index 3 is current makes
            // it 2. Deleting the current row leaves the index unchanged, so it now points at the
            // next item; if that row was last, no row is marked.
            if (index < curPosition) curPosition--
            notifyItemRemoved(index)
            if (isWord()) {
                // For songs a null item posts nothing, so listeners never receive a null SongInfo.
                LiveEventBus.get("DELETE_WORD_RESOURCE", Int::class.java).post(index)
            } else if (removed != null) {
                LiveEventBus.get("DELETE_SONG_RESOURCE", SongInfo::class.java).post(removed)
            }
        }
    }
}
