/*
 * Pages a song list that has been split into chunks. Each page is a ClassSongItemFragment built
 * from one inner list plus the classId and totalCount that all pages share. setData replaces all
 * three values and notifies, so existing pages are rebuilt.
 */
package com.evleto.business.classes.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evleto.business.classes.data.bean.Detail
import com.evleto.business.classes.ui.song.songlist.ClassSongItemFragment
import com.evleto.business.classes.ui.song.songlist.newInstance

class ClassSongPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    private var dataList: ArrayList<ArrayList<Detail>> = arrayListOf()
    private var classId: String = ""
    /**
     * This is the same on every page, so a page receives the overall count rather than the size of
     * its own chunk.
     */
    private var totalCount: Int = 0

    fun setData(dataList: ArrayList<ArrayList<Detail>>, classId: String, totalCount: Int) {
        this.dataList = dataList
        this.classId = classId
        this.totalCount = totalCount
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = ClassSongItemFragment()
        val songList = dataList[position]
        return fragment.newInstance(songList, classId, totalCount)
    }
}
