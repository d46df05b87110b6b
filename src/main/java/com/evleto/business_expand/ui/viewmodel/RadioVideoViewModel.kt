/*
 * Loads radio entries from ExpandRepository by three routes and publishes them as Detail rows in
 * videoList, with a matching VideoInfo list in tvVideoList for playback. Each request runs through
 * Transformer.autoCancelSchedulers(this), and any failure only shows the error message as a toast.
 * Class radios are first turned into Detail objects by dealWithClassStationData. Every route that
 * posts videoList also calls dealTvList, so tvVideoList follows videoList item for item.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business_expand.data.ExpandRepository
import com.evleto.component.core.base.bean.ClassRadioInfo
import com.evleto.component.core.base.bean.DataInfo
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class RadioVideoViewModel : BaseViewModel<ExpandRepository>(ExpandRepository.getInstance()) {

    // 用于视频列表
    val videoList by lazy {
        MutableLiveData<List<Detail>>()
    }

    /**
     * Holds the title, cover and stream URL for each entry of videoList, in the same order.
     */
    val tvVideoList by lazy {
        MutableLiveData<ArrayList<VideoInfo>>()
    }

    fun getRadioStationInfo(stationCode: String) {
        repository.getRadioStationInfo(stationCode, true, "", true)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    // If the response has no slidesInfo or no rows, neither LiveData is touched
                    // and observers keep the previous list.
                    data.slidesInfo?.rows?.let { stations ->
                        videoList.value = stations
                        dealTvList(stations)
                    }
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }

            })
    }

    /**
     * 获取电台合集
     */
    fun getStationCollectionList(slideId: Int) {
        // Asks for the fixed RADIO_SET collection and handles the result exactly as
        // getRadioStationInfo does.
        repository.getCollectionList("RADIO_SET", true)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    data.slidesInfo?.rows?.let { stations ->
                        videoList.value = stations
                        dealTvList(stations)
                    }
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    fun getClassRadios(classId: String) {
        repository.getClassRadios(classId, true)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ClassRadioInfo>() {
                override fun onSuccess(data: ClassRadioInfo) {
                    // Unlike the other two loaders, null rows still post an empty list here.
                    // tvVideoList is set before videoList, because the mapper already calls
                    // dealTvList.
                    videoList.value = dealWithClassStationData(data)
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.showToast()
                }
            })
    }

    private fun dealWithClassStationData(data: ClassRadioInfo): List<Detail> {
        val list = ArrayList<Detail>()
        data.rows?.let { infoList ->
            for (radioInfo in infoList) {
                // Missing fields get defaults (0, "0", "", false) so Detail receives non-null
                // values. viewCount is parsed from text, so "1200" becomes 1200, while "1.2万"
                // fails toIntOrNull and becomes 0.
                val radioDetail = Detail(
                    radioInfo.commentCount ?: 0,
                    radioInfo.createdAt ?: "0",
                    DataInfo(
                        true,
                        0,
                        radioInfo.data?.audio,
                        radioInfo.data?.image,
                        radioInfo.data?.video,
                        radioInfo.data?.videoCover,
                        "",
                        null,
                        "",
                        "",
                        null,
                        null,
                        null
                    ),
                    radioInfo.duration ?: "0",
                    radioInfo.id ?: 0,
                    radioInfo.introduction ?: "",
                    radioInfo.isCollected ?: false,
                    radioInfo.name ?: "",
                    "",
                    "",
                    "",
                    -1,
                    radioInfo.viewCount?.toIntOrNull() ?: 0,
                    radioInfo.tag,
                    radioInfo.cover,
                    radioInfo.viewCountFormatByWan ?: "0",
                    radioInfo.createdDate
                )
                list.add(radioDetail)
            }
        }
        // 同步视频数据源
        dealTvList(list)
        return list
    }

    private fun dealTvList(list: List<Detail>) {
        val tvList = ArrayList<VideoInfo>()
        // A missing cover becomes an empty string, but a missing video URL stays null in the
        // VideoInfo.
        for (info in list) {
            val videoInfo = VideoInfo()
            videoInfo.title = info.name
            videoInfo.coverUrl = info.data.videoCover?.url ?: ""
            videoInfo.url = info.data.video?.url
            tvList.add(videoInfo)
        }

        // The list is posted even when empty, so observers can clear a player queue that is no
        // longer valid.
        tvVideoList.value = tvList
    }
}
