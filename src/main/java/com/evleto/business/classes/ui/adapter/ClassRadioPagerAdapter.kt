/*
 * Builds one ClassRadioItemFragment per group of RadioInfo entries for a ViewPager2. Each page
 * receives its group together with the class id and the total count.
 */
package com.evleto.business.classes.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evleto.business.classes.ui.resource.ClassRadioItemFragment
import com.evleto.business.classes.ui.resource.newInstance
import com.evleto.component.core.base.bean.RadioInfo

import java.util.ArrayList

class ClassRadioPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var dataList: ArrayList<ArrayList<RadioInfo>> = arrayListOf()
    private var classId: String = ""
    private var totalCount: Int = 0

    /**
     * The outer list sets the page count and each inner list becomes one page's content, so [[r1,
     * r2], [r3]] yields two pages.
     */
    fun setData(dataList: ArrayList<ArrayList<RadioInfo>>, classId: String, totalCount: Int) {
        this.dataList = dataList
        this.classId = classId
        this.totalCount = totalCount
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun createFragment(position: Int): Fragment {
        val classRadioItemFragment = ClassRadioItemFragment()
        val list = dataList[position]
        return classRadioItemFragment.newInstance(list, classId, totalCount)
    }
}
