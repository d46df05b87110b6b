/*
 * Feeds ViewPager2 from a fixed list of fragments. The page count is the list size, and each
 * position returns the fragment at that index.
 */
package com.evleto.component.core.widget.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 的 Fragment 适配器：按位置返回传入列表中的 Fragment
 */
class CorePagerAdapter(
    fragment: Fragment,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
