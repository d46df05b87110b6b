package com.evleto.business_expand.data.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evleto.business_expand.ui.gifword.GifPagerItemFragment
import com.evleto.business_expand.ui.gifword.newInstance
import com.evleto.component.core.base.bean.SongInfo

/**
 * The pages of the GIF words: one page per word (picture, word, translation); the last item is the end page.
 */
class GifWordPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var dataList: List<SongInfo> = emptyList()

    fun setData(list: List<SongInfo>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = dataList.size

    // items are told apart by identity, so a page is rebuilt when its word leaves the list
    override fun getItemId(position: Int): Long = System.identityHashCode(dataList[position]).toLong()

    override fun containsItem(itemId: Long): Boolean = dataList.any { System.identityHashCode(it).toLong() == itemId }

    override fun createFragment(position: Int): Fragment {
        val word = dataList[position]
        return GifPagerItemFragment().newInstance(
            position,
            word.coverUri,
            word.wordText?.text,
            word.wordText?.textCN,
            position == dataList.size - 1
        )
    }
}
