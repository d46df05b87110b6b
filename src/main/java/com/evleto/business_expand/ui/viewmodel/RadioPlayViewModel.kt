/*
 * Fetches radio programmes from three sources: one station's full programme list, the collected
 * radio programmes, and one category's radios. Each response is turned into SongInfo entries and
 * handed to the shared MusicPlayerManager for playback. Each fetch subscribes with a DataObserver
 * under autoCancelSchedulers(this). On success the rows go through dealWithStationData or
 * dealWithClassStationData, and then useProgress picks the start index, initialises the player
 * list, publishes it in radioPlayList and starts playing. On failure apiError is set and the
 * message is shown as a toast.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.evleto.component.core.base.bean.ClassRadioInfo
import com.evleto.component.core.base.bean.DataInfo
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

open class RadioPlayViewModel : PlaySongViewModel() {

    /**
     * After each successful load this holds the list the player was initialised with, or an empty
     * list when the load returned no rows.
     */
    val radioPlayList = MutableLiveData<List<SongInfo>>()

    /**
     *
     * 获取当前电台下的所有节目
     * */
    fun getRadioStationInfo(
        stationCode: String,
        slideId: Int?,
        bannerSlideId: String? = null
    ) {
        // A null bannerSlideId is sent as an empty string, and the true flag is passed unchanged.
        repository.getRadioStationInfo(stationCode, true, bannerSlideId ?: "")
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    // Station rows are converted with isCollect false, so every song's stationId
                    // is the station's own id, and listType keeps its default of 1.
                    useProgress(slideId, dealWithStationData(data, false))
                }

                override fun onError(errorMsg: String?) {
                    apiError.value = errorMsg
                    errorMsg?.showToast()
                }
            })
    }

    /**
     *
     * 获取当前电台下的收藏节目
     * */
    open fun getStationCollectionList(slideId: Int) {
        repository.getCollectionList("RADIO_SET")
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    // Collected rows are converted with isCollect true, so stationId comes from
                    // each row's resourceId, and the player list type is marked 2.
                    useProgress(slideId, dealWithStationData(data, true), 2)
                }

                override fun onError(errorMsg: String?) {
                    apiError.value = errorMsg
                    errorMsg?.showToast()
                }
            })
    }

    /**
     * @param classId 分类id
     *
     * */
    fun getClassRadios(classId: String, slideId: Int?) {
        repository.getClassRadios(classId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ClassRadioInfo>() {
                override fun onSuccess(data: ClassRadioInfo) {
                    // The classId is written onto the response before conversion because
                    // dealWithClassStationData reads it back into classForStationId.
                    data.classId = classId
                    useProgress(slideId, dealWithClassStationData(data))
                }

                override fun onError(errorMsg: String?) {
                    apiError.value = errorMsg
                    errorMsg?.showToast()
                }
            })
    }

    /**
     * 对播放数据进行相应逻辑处理，若 压根没有需要播放的 进度位置（slideId） ，设置 index=0 播放
     * @param songList 需要播放的列表
     * @param slideId 需要播放的进度id
     * */
    open fun useProgress(slideId: Int?, songList: List<SongInfo>, listType: Int = 1) {
        if (songList.isEmpty()) {
            radioPlayList.value = arrayListOf()
            "音乐列表为空".showToast()
            return
        }
        // Playback starts at the first song whose slideId equals the requested one, and falls back
        // to 0 for a null slideId or no match. For example, slideIds [11, 12, 13] with slideId 12
        // give index 1, and with 99 give 0.
        val playIndex = songList.indices.firstOrNull {
            val slide = songList[it].slideId
            //满足条件时 返回
            slideId != null && slide == slideId
        } ?: 0
        //播放
        MusicPlayerManager.instance.initPlayList(songList, playIndex)
        // The player's playList is published after initPlayList, not songList, so observers see
        // whatever the player holds.
        radioPlayList.value = MusicPlayerManager.instance.playList
        // The list type is set before playMusic so that it is already in place when playback
        // begins.
        MusicPlayerManager.instance.playListType = listType
        MusicPlayerManager.instance.playMusic()
    }

    /**
     * 处理数据转化
     *
     * @param isCollect 是否是收藏
     * */
    private fun dealWithStationData(
        data: ResourceDetailInfo,
        isCollect: Boolean
    ): List<SongInfo> {
        val rows = data.slidesInfo?.rows
        // Each conversion refreshes playMode from the stored "key_play_mode" value, which defaults
        // to 0.
        playMode.value = KeyValueUtil.getInt("key_play_mode", 0)
        val dataSource: MutableList<SongInfo> = mutableListOf()
        rows?.forEach {
            val song = SongInfo().apply {
                detail = it
                if (isCollect) {
                    // In a collection the rows can come from different stations, so each row's
                    // resourceId is used instead of the response id.
                    stationId = it.resourceId.toString()
                } else {
                    stationId = data.id.toString()
                }
                artistName = data.name
                type = "RADIO_SET"
                slideId = it.id
                createDate = it.createdDate
                musicName = it.name
                uri = it.data.audio?.url
                // When audio or meta is missing the duration becomes 0, and uri is null when audio
                // is missing.
                duration = it.data.audio?.meta?.duration ?: 0L
                lyric = it.data.lyric
                coverUri = it.cover
                //收藏
                fromType = if (isCollect) "collect" else "station"
            }
            dataSource.add(song)
        }
        return dataSource
    }

    private fun dealWithClassStationData(
        data: ClassRadioInfo
    ): List<SongInfo> {
        val rows = data.rows
        playMode.value = KeyValueUtil.getInt("key_play_mode", 0)
        val dataSource: MutableList<SongInfo> = mutableListOf()
        rows?.forEach {
            val song = SongInfo().apply {
                // Category rows have a different shape, so a Detail is built field by field. Null
                // counts and texts become 0, "0", "" or false, and fields the row lacks get fixed
                // placeholder values.
                detail = Detail(
                    it.commentCount ?: 0,
                    it.createdAt ?: "0",
                    DataInfo(
                        true,
                        0,
                        it.data?.audio,
                        it.data?.image,
                        it.data?.video,
                        it.data?.videoCover,
                        "",
                        null,
                        "",
                        "",
                        null,
                        null,
                        null
                    ),
                    it.duration ?: "0",
                    it.id ?: 0,
                    it.introduction ?: "",
                    it.isCollected ?: false,
                    it.name ?: "",
                    "",
                    "",
                    "",
                    -1,
                    it.viewCount?.toIntOrNull() ?: 0,
                    it.tag,
                    it.cover,
                    it.viewCountFormatByWan ?: "0",
                    it.createdDate
                )
                classForStationId = data.classId ?: ""
                type = "RADIO_SET"
                // A null row id becomes slideId 0, which a requested slideId of 0 in useProgress
                // would then match.
                slideId = it.id ?: 0
                createDate = it.createdDate
                musicName = it.name
                uri = it.data?.audio?.url
                duration = it.data?.audio?.meta?.duration ?: 0L
                // Category songs always get a null lyric, whereas station rows copy theirs from
                // the row data.
                lyric = null
                coverUri = it.cover
                fromType = "class"
            }
            dataSource.add(song)
        }
        return dataSource
    }

}
