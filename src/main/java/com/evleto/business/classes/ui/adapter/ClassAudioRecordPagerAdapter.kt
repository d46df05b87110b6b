/*
 * Feeds a ViewPager2 with one ClassAudioRecordFragment per Sentence. Each page is built from its
 * list entry, its position, the list size and the startTime shared by the whole pager.
 */
package com.evleto.business.classes.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evleto.business.classes.data.bean.Sentence
import com.evleto.business.classes.ui.song.v1.ClassAudioRecordFragment
import com.evleto.business.classes.ui.song.v1.newInstance

class ClassAudioRecordPagerAdapter(
    fragment: Fragment,
    private val startTime: Long
) : FragmentStateAdapter(fragment) {

    private var dataList: List<Sentence> = arrayListOf()

    fun setData(dataList: List<Sentence>) {
        this.dataList = dataList
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Each page gets its position and the list size, so with three sentences the second page
     * receives index 1 of 3.
     */
    override fun createFragment(position: Int): Fragment {
        val classAudioRecordFragment = ClassAudioRecordFragment()
        val bean = dataList[position]
        return classAudioRecordFragment.newInstance(bean, position, dataList.size, startTime)
    }
}
