/*
 * Drives a word-card pager that plays either a course's words or the user's collected words. Both
 * loaders convert the server response with dealWithDetailInfo, which appends one blank trailing
 * entry, publishes the list and sets which source is active. The loaders then publish a start page
 * through pagerPosition. Page selections and taps save progress to the server only for the course
 * source, while collect results and delete repositioning are exposed as LiveData.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business_expand.data.ExpandRepository
import com.evleto.business_expand.data.bean.CancelCollectInfo
import com.evleto.business_expand.data.bean.CollectInfo
import com.evleto.business_expand.data.bean.CurrentWordInfo
import com.evleto.business_expand.data.bean.ProgressInfo
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.net.bean.PaginationParameter
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.evleto.general.network.observers.StringObserver

class PlayWordViewModel : BaseViewModel<ExpandRepository>(ExpandRepository.getInstance()) {
    /**
     * 列表类型：1 课程详情，2 收藏列表
     */
    private var COME_FROM = 1

    val playList = MutableLiveData<List<SongInfo>>()
    val curPlayInfo = MutableLiveData<CurrentWordInfo>()
    val pagerPosition = MutableLiveData<Int>()
    /**
     * 收藏结果
     */
    val collectSuccess = MutableLiveData<CollectInfo>()
    /**
     * 取消收藏结果
     */
    val cancelCollect = MutableLiveData<CancelCollectInfo>()

    /**
     * Set only by dealWithDetailInfo, so its last element is always the blank placeholder and real
     * words sit at indices 0 to size - 2.
     */
    var mWordList: List<SongInfo> = ArrayList()

    /**
     * Selecting the last index, the placeholder, does nothing. The counter uses the real word
     * count: 3 words plus the placeholder give size 4, and position 0 shows "1/3". A view count is
     * reported on every accepted selection, whichever the source.
     */
    fun onPageSelect(position: Int, isCallback: Boolean = false) {
        val listSize = mWordList.size
        if (listSize != 0 && position != listSize - 1) {
            curPlayInfo.value = CurrentWordInfo(position, mWordList[position], "${position + 1}/${listSize - 1}", isCallback)
            if (COME_FROM == 1) {
                saveCurrentProgress(mWordList[position].resourceId.toInt(), mWordList[position].slideId)
            }
            ApiManager.getInstance().viewCount(mWordList[position].slideId)
        }
    }

    /**
     * Only saves progress, and only for the course source.
     */
    fun dataListItemClick(pos: Int) {
        if (COME_FROM == 1) {
            saveCurrentProgress(mWordList[pos].resourceId.toInt(), mWordList[pos].slideId)
        }
    }

    /**
     * Picks the page to show after a removal, where maxPos is the index of the last entry. With
     * size 4 (maxPos 3), deleting 1 while on 2 moves to 1, deleting 3 while on 3 moves to 2, and
     * deleting 2 while on 1 stays on 1. Only the position is published; mWordList is left as it
     * is.
     */
    fun delete(deletePosition:Int, curPosition:Int){
        val maxPos = mWordList.size - 1
        val pos =  when {
            deletePosition == 0 && curPosition == 0 -> {
                0
            }
            deletePosition < curPosition -> {
                curPosition - 1
            }
            deletePosition == curPosition && curPosition == maxPos -> {
                maxPos - 1
            }
            else -> {
                curPosition
            }
        }
        pagerPosition.value = pos
    }

    fun getResourceDetail(resourceId: String, bannerSlideId: String = "") {
        // Requests up to 500 slides as a single page.
        repository.getResourceDetail(resourceId, true, PaginationParameter(page = 1, pageSize = 500).toJsonString(), bannerSlideId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>(){
                override fun onSuccess(data: ResourceDetailInfo) {
                    // The flag is set before the list is built and the progress is fetched, so
                    // saves from the resulting page selection count as course saves.
                    COME_FROM = 1
                    getCurrentProgress(resourceId, dealWithDetailInfo(data, resourceId))
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    /**
     * 获取服务器进度
     */
    fun getCurrentProgress(resourceId: String, wordList: List<SongInfo>) {
        repository.getCurrentProgress("WORD_COLLECTION", resourceId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ProgressInfo>() {
                override fun onSuccess(data: ProgressInfo) {
                    if (wordList.isEmpty()) {
                        return
                    }
                    var pos = 0
                    // The loop stops before the placeholder. If no real word carries the saved
                    // slideId, the pager falls back to position 0.
                    for (i in 0 until wordList.size - 1) {
                        val curSlideId = wordList[i].slideId
                        val apiSlideId = data.slideId
                        if (curSlideId == apiSlideId) {
                            pos = i
                            break
                        }
                    }
                    pagerPosition.value = pos
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }
    /**
     * 保存到服务器
     */
    private fun saveCurrentProgress(resourceId: Int, slideId: Int?) {
        // A missing slideId is sent as 0. The success body is ignored and only failures are shown.
        repository.saveCurrentProgress("WORD_COLLECTION", resourceId, slideId ?: 0)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : StringObserver() {
                override fun onSuccess(data: String) {
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    fun collect(slideId: Int, resourceId: Int, type: String, action: String, position: Int) {
        repository.collectSlide(slideId, resourceId, action, type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<String>() {
                override fun onSuccess(data: String) {
                    // Only "ADD" and "DELETE" publish anything. Any other action gets no toast and
                    // no LiveData update, on success or on failure.
                    if (action == "ADD") {
                        "收藏成功".showToast()
                        collectSuccess.value = CollectInfo(true, position)
                    }
                    if (action == "DELETE") {
                        "取消收藏".showToast()
                        cancelCollect.value = CancelCollectInfo(true, position)
                    }
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                    // Failures are published too, with false and the position, so observers learn
                    // the outcome for that item either way.
                    if (action == "ADD") {
                        collectSuccess.value = CollectInfo(false, position)
                    }
                    if (action == "DELETE") {
                        cancelCollect.value = CancelCollectInfo(false, position)
                    }
                }
            })
    }

    /**
     * 获取收藏列表
     */
    fun getCollectionList(slideId: Int) {
        repository.getCollectionList("WORD_COLLECTION")
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    COME_FROM = 2
                    // With "-1", each entry keeps the resourceId of its own row instead of one
                    // shared id.
                    val list = dealWithDetailInfo(data, "-1")
                    var pos = 0
                    // Same search as in getCurrentProgress, against the caller's slideId, with 0
                    // as the fallback.
                    for (i in 0 until list.size - 1) {
                        if (list[i].slideId == slideId) {
                            pos = i
                            break
                        }
                    }
                    pagerPosition.value = pos
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    /**
     * Copies audio, lyric and cover from each slide row, and uses a duration of 0 when the audio
     * meta is missing. resourceId must parse as an Int, otherwise toInt throws. A null rows list
     * yields only the placeholder.
     */
    private fun dealWithDetailInfo(data: ResourceDetailInfo, resourceId: String): List<SongInfo> {
        val detailList = data.slidesInfo?.rows
        val list = mutableListOf<SongInfo>()
        detailList?.let {
            for (d in detailList) {
                val songInfo = SongInfo()
                songInfo.detail = d
                if (resourceId.toInt() == -1){
                    songInfo.resourceId = d.resourceId.toString()
                } else {
                    songInfo.resourceId = resourceId
                }
                songInfo.artistName = data.name
                songInfo.type = "WORD_COLLECTION"
                songInfo.slideId = d.id
                songInfo.musicName = d.name
                songInfo.uri = d.data.audio?.url
                songInfo.duration = d.data.audio?.meta?.duration ?: 0
                songInfo.lyric = d.data.lyric
                songInfo.coverUri= d.data.image?.url
                list.add(songInfo)
            }
        }
        // Added even when there are no rows. onPageSelect, delete and both position searches rely
        // on this entry being last.
        val lastSong = SongInfo()
        list.add(lastSong)
        playList.value = list
        mWordList = list
        return list
    }

}
