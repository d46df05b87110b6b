/*
 * Shows a course list with a play-all header row at position 0, followed by one row per course.
 * Rows highlight the course that matches the playing song. Locked courses open a status toast or a
 * level dialog instead of reporting a click. Any other click reports the course id, or "-1" for
 * the header, through one listener.
 */
package com.evleto.business.classes.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.component.core.base.bean.DetailInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.widget.ClassEnlightenmentHelper
import com.evleto.component.core.widget.LevelDialogHelper
import com.evleto.general.imageloader.extensions.loadBannerImage

import kotlinx.android.synthetic.main.classes_item_class_course.*
import kotlinx.android.synthetic.main.classes_item_song_play_all.*

class ClassCourseAdapter(var context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Index 0 holds a duplicate of the first course so that positions line up with the header row;
    // the real courses start at index 1.
    private val dataList = ArrayList<DetailInfo>()
    private var totalCount: Int = 0
    // Read from the player at construction; the safe cast leaves this null when the current item
    // is not a SongInfo.
    private var playingSongInfo: SongInfo? = MusicPlayUtil.getPlayingSongInfo() as? SongInfo
    // Rebinds every row, so the previously playing row and the newly playing row both refresh.
    fun setPlayingSongInfo(songInfo: SongInfo?) {
        this.playingSongInfo = songInfo
        notifyDataSetChanged()
    }

    fun setData(dataList: ArrayList<DetailInfo>, totalCount: Int) {
        // An empty input is ignored, so the previous rows and count stay on screen.
        if (dataList.size == 0) return
        this.dataList.clear()
        // The first element is added twice: input [A, B] becomes [A, A, B], so position 0 is the
        // header and positions 1 and 2 bind A and B.
        this.dataList.add(dataList[0])
        this.dataList.addAll(dataList)
        this.totalCount = totalCount
        notifyDataSetChanged()
    }

    // Receives a course id as text, or "-1" when the play-all header is clicked.
    private var clickListener: ((String) -> Unit)? = null
    fun setOnItemClickListener(listener: (String) -> Unit) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 1) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_item_song_play_all, parent, false)
            holder = ClassCourseHeaderHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.classes_item_class_course, parent, false)
            holder = ClassCourseHolder(v)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            (holder as ClassCourseHeaderHolder).apply {
                // totalCount comes from setData and can differ from the number of rows shown.
                tv_count.text = "（共${totalCount}首）"
                itemView.setOnClickListener {
                    clickListener?.invoke("-1")
                }
            }
        } else {
            val info = dataList[position]
            (holder as ClassCourseHolder).apply {

                // 判断歌曲是否正在播放
                if (isPlaying(info)) {
                    tv_course_name.setTextColor(Color.parseColor("#FF7812"))
                    iv_playing.playAnimation()
                    iv_playing.visibility = View.VISIBLE
                } else {
                    tv_course_name.setTextColor(Color.parseColor("#333333"))
                    iv_playing.pauseAnimation()
                    iv_playing.visibility = View.GONE
                }

                iv_course_cover.loadBannerImage(
                    info.cover,
                    8
                )
                tv_course_name.text = info.name
                val isAccessible = info.accessible
                fl_course_lock_layout.visibility =
                    if (isAccessible) View.GONE else View.VISIBLE

                itemView.setOnClickListener {
                    // Locked rows never reach clickListener, and with a null context the click
                    // does nothing.
                    if (!isAccessible) {
                        // For the class-enlightenment course type, the message depends on the
                        // course status and the level dialog is skipped.
                        if (CourseType.isClassEnlightenment(ClassEnlightenmentHelper.type)) {
                            context?.let {
                                ClassEnlightenmentHelper.showToastOrDialog(
                                    it,
                                    info.status
                                )
                            }
                            return@setOnClickListener
                        }

                        // 等级不足 弹出升级弹窗
                        context?.let {
                            LevelDialogHelper.openDialog(
                                it,
                                LevelDialogHelper.COURSESTATE
                            )
                        }
                        return@setOnClickListener
                    }
                    clickListener?.invoke("${info.id}")
                }
            }
        }
    }

    // Only position 0 returns 1; every other position falls through to the default type.
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return 1
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    private fun isPlaying(item: DetailInfo?): Boolean {
        // Nothing is highlighted when there is no playing song, no item, or when the playing song
        // has no classForResourceCourseId.
        if (playingSongInfo == null || item == null || playingSongInfo?.classForResourceCourseId.isNullOrEmpty()) {
            return false
        }
        // Compares the playing song's slideId with the course id as longs, so a slideId of 42
        // matches a course whose id converts to 42; a missing slideId becomes 0.
        val oldId = playingSongInfo?.slideId ?: 0L
        val newId: Long = item.id.toLong()
        return oldId == newId
    }

}
