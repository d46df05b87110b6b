/*
 * Builds one PbItemFragment per Card for a ViewPager2, packing each page's data into PbParams.
 * setData must run before paging, because both lists start empty. Page type 3 pairs each page with
 * an entry from a padded voice list. Every other type gets an extra blank page appended.
 */
package com.evleto.business.classes.ui.picturebook.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evleto.business.classes.data.bean.Card
import com.evleto.business.classes.data.bean.PbVoice
import com.evleto.component.core.utils.PbStarUtil

/**
 * 阅读绘本分页适配器
 */
class PbPagerAdapter(
    activity: FragmentActivity,
    private val startTime: Long,
    private val slideId: String,
    private val curPageType: Int,
    private val showEndRecord: Boolean
) : FragmentStateAdapter(activity) {

    /**
     * Backing list for getItemCount and createFragment. For types other than 3 it holds one entry
     * more than the cards given to setData.
     */
    private var dataList = mutableListOf<Card>()
    private var voiceList = mutableListOf<PbVoice>()

    /**
     * 设置绘本数据集合
     * @param dataList [MutableList]<[Card]>
     */
    fun setData(dataList: MutableList<Card>,voices:MutableList<PbVoice>?=null) {
        this.dataList.clear()
        this.voiceList.clear()
        this.dataList.addAll(dataList)
        // For types other than 3, a blank all-null Card is appended, so 5 cards give 6 pages. The
        // blank page's imageUrl is null.
        if (curPageType != 3) {
            this.dataList.add(Card(null, null, null, null, null))
        }else {
            // This one instance wraps the voices at both ends and fills the padding. With 3 voices
            // the list becomes 5 entries, so page 0 gets the default voice and page 1 gets
            // voices[0].
            val defaultVoice = PbVoice()
            if (voices != null) {
                this.voiceList.add(defaultVoice)
                this.voiceList.addAll(voices)
                this.voiceList.add(defaultVoice)
            }
            // 补齐配音列表，使其数量不少于页数
            val minus = dataList.size - this.voiceList.size
            if (minus>0){
                for (i in 0 until minus) {
                    this.voiceList.add(defaultVoice)
                }
            }
        }
    }

    /**
     * 获取绘本数据集合
     * @return [MutableList]<[Card]>
     */
    fun getData() = this.dataList

    /**
     * 获取集合条目数量
     * @return Int
     */
    override fun getItemCount(): Int = this.dataList.size

    /**
     * 创建绘本条目Fragment
     * @param position Int
     * @return Fragment
     */
    override fun createFragment(position: Int): Fragment {

        val c = this.dataList[position]
        val voice = if (curPageType == 3){
            voiceList[position]
        }else{
            null
        }
        val params = PbParams(
            card = c,
            curPageType = curPageType,
            curPosition = position,
            totalSize = this.dataList.size,
            startTime = startTime,
            slideId = slideId,
            imageUrl = c.image?.url,
            showRecord = showEndRecord,
            voice  = voice
        )

        // 设置资源总数
        PbStarUtil.getInstance().apply {
            // Set again on every fragment creation. For types other than 3, the count includes the
            // appended blank page.
            totalPageSize = this@PbPagerAdapter.dataList.size
        }
        return PbItemFragment().newInstance(params)
    }
}
