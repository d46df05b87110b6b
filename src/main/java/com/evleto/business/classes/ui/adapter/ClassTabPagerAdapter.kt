/*
 * Pages a class's tab content. Each page is a ClassTabItemFragment built from one inner Detail
 * list plus the classId, totalCount and ClassesTabViewParam that every page shares. setData
 * replaces all four values and notifies, so pages are rebuilt from the new data.
 */
package com.evleto.business.classes.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evleto.business.classes.ui.tab.internal.ClassTabItemFragment
import com.evleto.business.classes.ui.tab.internal.newInstance
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.utils.classestab.ClassesTabViewParam

class ClassTabPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    private var dataList: ArrayList<ArrayList<Detail>> = arrayListOf()
    private var classId: String = ""
    private var totalCount: Int = 0
    /**
     * Only read in createFragment; the pager creates pages only when getItemCount is above zero,
     * which first requires setData to have run.
     */
    private lateinit var classesTabViewParam: ClassesTabViewParam
    fun setData(
        dataList: ArrayList<ArrayList<Detail>>,
        classId: String,
        totalCount: Int,
        classesTabViewParam: ClassesTabViewParam
    ) {
        this.dataList = dataList
        this.classId = classId
        this.totalCount = totalCount
        this.classesTabViewParam = classesTabViewParam
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = ClassTabItemFragment()
        // Position indexes the outer list, so each page receives one chunk while the other
        // arguments are the same for every page.
        val tabList = dataList[position]
        return fragment.newInstance(
            tabList,
            classId,
            totalCount,
            classesTabViewParam
        )
    }
}
