/*
 * Turns course audio responses into SongInfo playlists and starts playback, building on
 * RadioPlayViewModel. Each fetch method casts the shared repository to ExpandRepository,
 * subscribes with auto-cancelling schedulers tied to this view model, maps the response, and hands
 * the result to useProgress. Both mapping methods load the saved play mode into playMode. They
 * build one head item per row that has audios, and each head item carries a tagList with one entry
 * per audio. In this file only useProgress fills radioPlayList and drives MusicPlayerManager, so
 * the list must be fully built before it runs.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business_expand.data.ExpandRepository
import com.evleto.component.core.base.bean.DataInfo
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.base.bean.ResourceCourseDetailInfo
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class CourseAudioPlayViewModel : RadioPlayViewModel() {

    //----------------------------------获取资源课程音频播放详情-----------------------------------------
    override fun getStationCollectionList(slideId: Int) {
        (repository as ExpandRepository).getCollectionList("COURSE_AUDIO")
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                // Always maps with isCollect set to true, so each item's resourceCourseId comes
                // from its row's resourceId, and passes list type 2 to useProgress.
                override fun onSuccess(data: ResourceDetailInfo) {
                    val songList = dealWithStationData(data, true)
                    useProgress(slideId, songList, 2)
                }

                // On failure the error text goes to apiError and, when present, to a toast; no
                // playlist is set and playback does not start.
                override fun onError(errorMsg: String?) {
                    apiError.value = errorMsg

                    if (errorMsg != null) {
                        showToast(errorMsg)
                    }
                }
            })
    }

    //处理课程片段数据
    private fun dealWithStationData(
        data: ResourceDetailInfo,
        isCollect: Boolean
    ): List<SongInfo> {
        // A null slidesInfo or null rows yields an empty list, which useProgress treats as an
        // empty playlist.
        val rows = data.slidesInfo?.rows
        // Reloads the stored play mode, 0 when none is saved, every time a list is built.
        playMode.value = KeyValueUtil.getInt("key_play_mode", 0)

        val list = ArrayList<SongInfo>()
        rows?.apply {
            for (i in indices) {
                val detailItem = rows[i]
                val audiosData = rows[i].data.audios
                // Rows without audios are skipped, so list indices can differ from row indices:
                // with three rows where the middle one has no audios, the result holds two items,
                // from rows 0 and 2.
                if (audiosData.isNullOrEmpty()) continue

                val info = SongInfo()
                val tagList = ArrayList<SongInfo>()

                info.detail = detailItem

                // isCollect chooses the id: the row's own resourceId for collected slides,
                // otherwise the id of the whole response.
                info.resourceCourseId = if (isCollect) {
                    detailItem.resourceId.toString()
                } else {
                    data.id.toString()
                }
                info.artistName = data.name
                info.type = "COURSE_AUDIO"
                info.slideId = detailItem.id
                info.createDate = detailItem.createdDate
                info.musicName = detailItem.name

                // The head item plays the row's single audio field, not an entry of audios; with
                // no audio its uri is null and its duration falls back to 0.
                val audioData = detailItem.data.audio
                info.uri = audioData?.url
                info.duration = audioData?.meta?.duration?.toLong() ?: 0
                info.lyric = detailItem.data.lyric
                info.coverUri = detailItem.cover
                info.fromType = if (isCollect) "collect" else "course"

                // Each entry in audios becomes a tag item that shares the row's details but has
                // its own url, duration and tag name.
                for (audioItem in audiosData) {
                    val tagInfo = SongInfo()

                    tagInfo.detail = detailItem

                    tagInfo.resourceCourseId = if (isCollect) {
                        detailItem.resourceId.toString()
                    } else {
                        data.id.toString()
                    }
                    tagInfo.artistName = data.name
                    tagInfo.type = "COURSE_AUDIO"
                    tagInfo.slideId = detailItem.id
                    tagInfo.createDate = detailItem.createdDate
                    tagInfo.musicName = detailItem.name
                    tagInfo.uri = audioItem.url
                    tagInfo.duration = audioItem.meta?.duration?.toLong() ?: 0
                    tagInfo.lyric = detailItem.data.lyric
                    tagInfo.coverUri = detailItem.cover
                    tagInfo.fromType = if (isCollect) "collect" else "course"
                    tagInfo.tagName = audioItem.tag

                    tagList.add(tagInfo)
                }
                info.tagList = tagList

                list.add(info)
            }
        }

        return list
    }

    fun getClassCourseList(classId: String, courseId: Int, slideId: Int?) {
        (repository as ExpandRepository).getResourceCourse(classId, courseId, true)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceCourseDetailInfo>() {
                // classId is stored on the response before mapping because
                // dealWithClassStationData copies it into classForResourceCourseId; useProgress
                // then runs with the default list type inherited from the overridden method.
                override fun onSuccess(data: ResourceCourseDetailInfo) {
                    data.classId = classId
                    val songList = dealWithClassStationData(data)
                    useProgress(slideId, songList)
                }

                override fun onError(errorMsg: String?) {
                    apiError.value = errorMsg

                    if (errorMsg != null) {
                        showToast(errorMsg)
                    }
                }
            })
    }

    //处理课程片段数据
    internal fun dealWithClassStationData(data: ResourceCourseDetailInfo): List<SongInfo> {
        val rows = data.rows
        playMode.value = KeyValueUtil.getInt("key_play_mode", 0)

        val list = ArrayList<SongInfo>()
        rows?.apply {
            for (i in indices) {
                val detailItem = rows[i]

                val audiosData = detailItem.data.audios
                if (audiosData.isNullOrEmpty()) continue

                val info = SongInfo()
                val tagList = ArrayList<SongInfo>()

                // The Detail is assembled from the row with fallbacks: 0 comments, "0" for created
                // time, duration and formatted view count, empty introduction and name, and false
                // for isCollected; the head item's DataInfo carries no audio.
                info.detail = Detail(
                    detailItem.commentCount ?: 0,
                    detailItem.createdAt ?: "0",
                    DataInfo(
                        detailItem.data.isJSON, 0, null,
                        null, null, null, "", null,
                        "", "", null, null, null
                    ),
                    detailItem.duration ?: "0",
                    detailItem.id,
                    detailItem.introduction ?: "",
                    detailItem.isCollected ?: false,
                    detailItem.name ?: "",
                    "", "", "", -1,
                    detailItem.viewCount, null, detailItem.cover,
                    detailItem.viewCountFormatByWan ?: "0",
                    detailItem.createdDate
                )

                info.classForResourceCourseId = data.classId ?: ""
                info.type = "COURSE_AUDIO"
                info.slideId = detailItem.id
                info.createDate = detailItem.createdDate
                info.musicName = detailItem.name
                // Unlike dealWithStationData, the head item plays the first entry of audios, which
                // exists because empty lists were skipped above; lyric is always null here.
                val mutableAudio = audiosData[0]
                info.uri = mutableAudio.url
                info.duration = mutableAudio.meta.duration ?: 0L
                info.lyric = null
                info.coverUri = detailItem.cover
                info.fromType = "course"

                for (j in audiosData.indices) {
                    val audioItem = audiosData[j]
                    val tagInfo = SongInfo()

                    // A tag item's Detail differs from the head item's only by embedding its own
                    // audio entry in DataInfo and passing its tag.
                    tagInfo.detail = Detail(
                        detailItem.commentCount ?: 0,
                        detailItem.createdAt ?: "0",
                        DataInfo(
                            detailItem.data.isJSON, 0, audioItem,
                            null, null, null, "", null,
                            "", "", null, null, null
                        ),
                        detailItem.duration ?: "0",
                        detailItem.id,
                        detailItem.introduction ?: "",
                        detailItem.isCollected ?: false,
                        detailItem.name ?: "",
                        "", "", "", -1,
                        detailItem.viewCount, audioItem.tag, detailItem.cover,
                        detailItem.viewCountFormatByWan ?: "0",
                        detailItem.createdDate
                    )

                    tagInfo.classForResourceCourseId = data.classId ?: ""
                    tagInfo.type = "COURSE_AUDIO"
                    tagInfo.slideId = detailItem.id
                    tagInfo.createDate = detailItem.createdDate
                    tagInfo.musicName = detailItem.name
                    tagInfo.uri = audioItem.url
                    tagInfo.duration = audioItem.meta.duration ?: 0L
                    tagInfo.lyric = null
                    tagInfo.coverUri = detailItem.cover
                    tagInfo.fromType = "course"
                    tagInfo.tagName = audioItem.tag

                    tagList.add(tagInfo)
                }
                info.tagList = tagList

                list.add(info)
            }
        }

        return list
    }

    //------------------------------------------------------------------------------------------------------------
    //播放列表已处理完毕
    override fun useProgress(
        slideId: Int?,
        songList: List<SongInfo>,
        listType: Int
    ) {
        // An empty list clears radioPlayList and shows a toast saying the music list is empty; the
        // player is left untouched.
        if (songList.isEmpty()) {
            radioPlayList.value = ArrayList()
            showToast("音乐列表为空")
            return
        }
        var position = 0

        //查询slideId在其中的位置
        songList.apply {
            // Picks the first item whose slideId matches; a null slideId or no match starts at 0.
            // With slideIds [5, 8, 8] and slideId 8, position is 1.
            for (i in indices) {
                val itemSlideId = songList[i].slideId
                if (slideId != null && itemSlideId == slideId) {
                    position = i
                    break
                }
            }
        }

        //初始化播放列表
        with(MusicPlayerManager.instance) {
            // initPlayList must run first because radioPlayList is then filled from the manager's
            // playList, not from songList; playListType is set before playMusic starts.
            initPlayList(songList, position)
            radioPlayList.value = playList
            playListType = listType
            playMusic()
        }
    }
}
