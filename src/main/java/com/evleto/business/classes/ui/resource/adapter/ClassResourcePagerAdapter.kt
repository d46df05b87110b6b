/*
 * Feeds a ViewPager2 with the fragments in the given list and hands each created fragment a Bundle
 * holding the class id under "class_id".
 */
package com.evleto.business.classes.ui.resource.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ClassResourcePagerAdapter(
    fragment: Fragment,
    private val classId: String,
    private val fragmentList: ArrayList<Fragment> = arrayListOf()
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = fragmentList[position].let {
            // A list fragment is used as is the first time; once it has arguments, a new instance
            // is built by reflection, which needs a no-argument constructor.
            if (it.arguments == null) it else it.javaClass.getDeclaredConstructor().newInstance()
        }
        setArguments(fragment)
        return fragment
    }

    private fun setArguments(fragment: Fragment) {
        val args = Bundle()
        args.putString("class_id", classId)
        fragment.arguments = args
    }

}
