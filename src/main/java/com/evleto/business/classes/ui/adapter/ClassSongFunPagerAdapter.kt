/*
 * Feeds a ViewPager2 one ClassSongFunChildFragment per map in dataList, built through newInstance
 * with that page's map.
 */
package com.evleto.business.classes.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evleto.business.classes.ui.song.v1.ClassSongFunChildFragment
import com.evleto.business.classes.ui.song.v1.newInstance
import com.google.gson.internal.LinkedTreeMap

class ClassSongFunPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    private var dataList: List<LinkedTreeMap<String, Any>> = ArrayList()

    fun setData(dataList: List<LinkedTreeMap<String, Any>>) {
        // This does not call notifyDataSetChanged, so the pager only picks up a new list the next
        // time it queries the adapter or the caller notifies it.
        this.dataList = dataList
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = ClassSongFunChildFragment()
        return fragment.newInstance(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
