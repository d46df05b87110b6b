/*
 * Pages a ViewPager2 through ClassCoursePagerFragment instances, one per Gson LinkedTreeMap entry.
 * Each page receives its raw map plus the page type and start time shared by all pages.
 */
package com.evleto.business.classes.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evleto.business.classes.ui.song.v3.ClassCoursePagerFragment
import com.evleto.business.classes.ui.song.v3.newInstance
import com.google.gson.internal.LinkedTreeMap

class ClassParentCoursePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var dataList: List<LinkedTreeMap<String, Any>> = arrayListOf()
    private var pageType: Int = 1
    private var startTime: Long = 0
    /**
     * pageType stays 1 and startTime stays 0 until this is called; every page created afterwards
     * receives the same two values.
     */
    fun setData(dataList: List<LinkedTreeMap<String, Any>>, pageType: Int, startTime: Long) {
        this.dataList = dataList
        this.pageType = pageType
        this.startTime = startTime
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun createFragment(position: Int): Fragment {
        val classAudioRecordFragment = ClassCoursePagerFragment()
        val bean = dataList[position]
        return classAudioRecordFragment.newInstance(bean, pageType, startTime)
    }
}
