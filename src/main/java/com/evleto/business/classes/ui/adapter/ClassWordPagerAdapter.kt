/*
 * Turns each inner list of WordDetail into one ViewPager2 page, built as a ClassWordItemFragment
 * from that list and the shared classId. setData replaces the lists and refreshes the pages.
 * Before it runs the page count is zero, so no page reads classId.
 */
package com.evleto.business.classes.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evleto.business.classes.ui.resource.ClassWordItemFragment
import com.evleto.business.classes.ui.resource.newInstance
import com.evleto.component.core.base.bean.WordDetail

class ClassWordPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var wordList: ArrayList<ArrayList<WordDetail>> = ArrayList()
    private lateinit var classId: String
    fun setData(wordList: ArrayList<ArrayList<WordDetail>>, classId: String) {
        this.wordList = wordList
        this.classId = classId
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return wordList.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = ClassWordItemFragment().newInstance( wordList[position],classId)
        return fragment
    }


}
