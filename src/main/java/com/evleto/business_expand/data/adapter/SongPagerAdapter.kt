/*
 * Feeds a ViewPager2 with song page fragments, reporting Int.MAX_VALUE pages once any song is set
 * and zero otherwise.
 */
package com.evleto.business_expand.data.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evleto.business_expand.ui.song.SongPagerItemFragment
import com.evleto.business_expand.ui.song.newInstance
import com.evleto.component.core.base.bean.SongInfo

class SongPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var songList: List<SongInfo> = ArrayList()

    /**
     * Calls no notify method, so the pager is not refreshed by this call alone.
     */
    fun setData(songList: List<SongInfo>) {
        this.songList = songList
    }

    override fun getItemCount(): Int {
        if (songList.size == 0) return 0
        return Int.MAX_VALUE
    }

    override fun createFragment(position: Int): Fragment {
        return SongPagerItemFragment().newInstance(position)
    }
}
