/*
 * Turns a list of course groups into ViewPager2 pages, with one ClassCourseItemFragment per inner
 * list. Each page also receives the class id and the overall course count.
 */
package com.evleto.business.classes.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evleto.business.classes.ui.resourcecourse.ClassCourseItemFragment
import com.evleto.business.classes.ui.resourcecourse.newInstance
import com.evleto.component.core.base.bean.DetailInfo

import java.util.ArrayList

class ClassCoursePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var dataList: ArrayList<ArrayList<DetailInfo>> = arrayListOf()
    private var classId: String = ""
    private var totalCount: Int = 0

    /**
     * Replaces all three values together and refreshes every page. The outer list's size is the
     * page count, so two groups give two pages.
     */
    fun setData(dataList: ArrayList<ArrayList<DetailInfo>>, classId: String, totalCount: Int) {
        this.dataList = dataList
        this.classId = classId
        this.totalCount = totalCount
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun createFragment(position: Int): Fragment {
        val classRadioItemFragment = ClassCourseItemFragment()
        val list = dataList[position]
        return classRadioItemFragment.newInstance(list, classId, totalCount)
    }
}
