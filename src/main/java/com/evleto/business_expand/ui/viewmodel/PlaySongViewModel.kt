/*
 * Runs a music player screen. It turns UI actions into calls on the shared MusicPlayerManager, and
 * it loads song lists from ExpandRepository and converts them into SongInfo lists. Every loader
 * ends the same way: it finds the index of the wanted slideId, falling back to 0, passes the list
 * and index to initPlayList, publishes getPlayList() to playList, sets a list type and calls
 * playMusic. Results and failures reach the UI only through the MutableLiveData fields, so callers
 * observe those rather than return values. Lyric files are cached on disk by URL hash before any
 * download is started.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business_expand.data.ExpandRepository
import com.evleto.business_expand.data.bean.CancelCollectInfo
import com.evleto.business_expand.data.bean.CollectInfo
import com.evleto.business_expand.data.bean.DeleteSongInfo
import com.evleto.component.core.base.bean.ClassSongInfo
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.base.bean.ResourceSongInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.musicplayer.manager.PlayModeManager
import com.evleto.component.core.net.bean.PaginationParameter
import com.evleto.component.core.okdownload.OkDownloadListener
import com.evleto.component.core.okdownload.OkDownloadManager
import com.evleto.component.core.utils.AppCacheManager
import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.component.core.utils.classestab.ClassesTabViewParam
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import java.io.File

/**
 * The repository passed to BaseViewModel is the ExpandRepository singleton, and the methods below
 * reach it as repository.
 */
open class PlaySongViewModel :
    BaseViewModel<ExpandRepository>(ExpandRepository.getInstance()) {

    //音乐列表
    val playList = MutableLiveData<List<SongInfo>>()
    //删除的播放信息
    val deletePlayInfo = MutableLiveData<DeleteSongInfo>()
    //收藏成功信息
    val collectSuccess = MutableLiveData<CollectInfo>()
    //取消收藏信息
    val cancelCollect = MutableLiveData<CancelCollectInfo>()
    //设置播放模式
    val playMode = MutableLiveData<Int>()
    //下载歌词
    val lrcPath = MutableLiveData<LrcValue>()
    //API失败
    val apiError = MutableLiveData<String>()


    //播放/暂停
    fun btnPlayClick(isSelected: Boolean) {
        // A selected button resumes playback through resotrePlay, and an unselected one pauses it.
        if (isSelected) {
            MusicPlayerManager.getInstance().resotrePlay()
        } else {
            MusicPlayerManager.getInstance().pausePlay()
        }
    }

    //获取下一条歌曲信息
    fun getNextSongInfo() {
        // Nothing is posted to LiveData here, because the song change happens entirely inside
        // MusicPlayerManager.
        MusicPlayerManager.getInstance().playNextMusic()
    }

    //获取上一条歌曲信息
    fun getPreSongInfo() {
        MusicPlayerManager.getInstance().playPreMusic()
    }

    //设置播放模式
    fun setSongPlayMode(){
        // The value returned by updateLoopMode is published first, and then the player is given
        // PlayModeManager.getLoopMode(), so the UI and the player follow the same stored mode.
        playMode.value = PlayModeManager.updateLoopMode()
        MusicPlayerManager.getInstance().setLoopMode(PlayModeManager.getLoopMode())

        // Mode 0 shows the list-loop toast, 1 shows single-song loop and 2 shows shuffle; any
        // other value is still applied, but with no toast.
        when (PlayModeManager.getLoopMode()) {
            0 -> {
                showToast("列表循环")
            }
            1 -> {
                showToast("单曲循环")
            }
            2 -> {
                showToast("随机播放")
            }
        }
    }

    //获取播放模式
    @JvmName("getPlayMode_2")
    fun getPlayMode() {
        // The JvmName annotation is needed because the playMode property already compiles to a JVM
        // getter named getPlayMode. The saved mode is restored into playMode and PlayModeManager
        // but is not passed to MusicPlayerManager here.
        val loopMode = PlayModeManager.getLocalLoopMode()
        playMode.value = loopMode
        PlayModeManager.setLoopMode(loopMode)
    }

    //删除一个播放项
    fun delete(deleteSong: SongInfo) {
        // This comparison must run before removeMusic, because after removal the now-playing song
        // may already be a different one.
        val isPlaying = deleteSong == MusicPlayerManager.getInstance().getNowPlayingMusic()

        MusicPlayerManager.getInstance().removeMusic(deleteSong)

        // The indices and the current song are read after removal, so DeleteSongInfo describes the
        // list as it now stands.
        val originIndex = MusicPlayerManager.getInstance().getOriginListIndex()
        val nowSongInfo = MusicPlayerManager.getInstance().getNowPlayingMusic()
        val playIndex = MusicPlayerManager.getInstance().getPlayingIndex()
        deletePlayInfo.value = DeleteSongInfo(originIndex, playIndex, isPlaying, nowSongInfo)
    }

    //获取选集资源详情
    fun getResourceDetail(resourceInfo: ResourceSongInfo) {

        // Only one PaginationParameter(1, 500) request is made and no further pages are fetched
        // here. A null bannerSlideId is sent as an empty string, and the response is handled by
        // PlaySongViewModelResourceDetailObserver, which receives this view model.
        repository.getResourceDetail(
            resourceInfo.resourceId,
            true,
            PaginationParameter(1, 500).toJsonString(),
            resourceInfo.bannerSlideId ?: ""
        )
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(PlaySongViewModelResourceDetailObserver(resourceInfo, this))

    }

    //获取我的收藏
    fun getCollectionList(slideId: Int, resourceType: String = "RADIO_STATION") {
        repository.getCollectionList(resourceType)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    // Passing resourceId "-1" makes dealWithDetailInfo take each song's resourceId
                    // from its own row, and these collection lists use list type 2.
                    val dealWithDetailInfo = dealWithDetailInfo(data, "-1", "collect")
                    useSlideProgress(slideId, dealWithDetailInfo, 2)
                }

                // A null message still sets apiError to the fallback text, but a toast appears
                // only when the message is non-null.
                override fun onError(errorMsg: String?) {
                    apiError.value = errorMsg ?: "网络错误"
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    //获取类别歌曲
    fun getClassSongs(classSongInfo: ClassSongInfo) {
        repository.getClassSongs(classSongInfo.classId.toString(), true)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ResourceDetailInfo>() {
                override fun onSuccess(data: ResourceDetailInfo) {
                    BobbyLogUtils.i("PlaySongTest", "net_getClassSongs: classSongInfo_slideId: ${classSongInfo.slideId}")
                    val dealWithDetailInfo = dealWithDetailInfo(data, "-1", "class", classSongInfo.classId.toString())
                    // An empty result returns before the player is touched, so the player's
                    // current list is left as it was.
                    if (dealWithDetailInfo.size == 0) {
                        showToast("音乐列表为空")
                        return
                    }
                    val playPosition: Int
                    val playSongId = classSongInfo.slideId
                    var localSongInfo = -1
                    // This is a linear search for the first row whose slideId equals the requested
                    // one. For example, slideIds [7, 9, 12] with slideId 9 give position 1, while
                    // an absent slideId such as 5 gives 0.
                    for (i in dealWithDetailInfo.indices) {
                        if (dealWithDetailInfo[i].slideId == playSongId) {
                            localSongInfo = i
                            break
                        }
                    }
                    playPosition = if (localSongInfo != -1) {
                        localSongInfo
                    } else {
                        0
                    }
                    BobbyLogUtils.i("PlaySongTest", "net_playPosition: $playPosition")
                    //加入到播放列表
                    MusicPlayerManager.getInstance().initPlayList(dealWithDetailInfo, playPosition)

                    playList.value = MusicPlayerManager.getInstance().getPlayList()
                    // Class-based lists use type 3, in both this method and getClassTabInfo, while
                    // collections use 2 and useSlideProgress defaults to 1.
                    MusicPlayerManager.getInstance().setPlayListType(3)
                    MusicPlayerManager.getInstance().playMusic()
                }

                override fun onError(errorMsg: String?) {
                    apiError.value = errorMsg ?: "网络错误"
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    //获取对应tab的播放列表
    fun getClassTabInfo(param: ClassesTabViewParam) {
        repository.getClassInfo(
            param.classId,
            param.updateEnterTime,
            param.fromUserId,
            param.includeQuestion,
            param.dataFormat
        )
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<ClassInfoBean>() {
                override fun onSuccess(data: ClassInfoBean) {
                    // The rows come from courseRadioStations, and below they are matched by
                    // param.songId against each slideId.
                    val dealWithClassTabInfo =
                        dealWithClassTabInfo(data, param.classId)
                    if (dealWithClassTabInfo.size == 0) {
                        showToast("音乐列表为空")
                        return
                    }
                    val playPosition: Int
                    val playSongId = param.songId
                    var localSongInfo = -1
                    for (i in dealWithClassTabInfo.indices) {
                        if (dealWithClassTabInfo[i].slideId == playSongId) {
                            localSongInfo = i
                            break
                        }
                    }
                    playPosition = if (localSongInfo != -1) {
                        localSongInfo
                    } else {
                        0
                    }
                    BobbyLogUtils.i("PlaySongTest", "net_playPosition: $playPosition")

                    //加入到播放列表
                    MusicPlayerManager.getInstance().initPlayList(dealWithClassTabInfo, playPosition)

                    playList.value = MusicPlayerManager.getInstance().getPlayList()
                    MusicPlayerManager.getInstance().setPlayListType(3)
                    MusicPlayerManager.getInstance().playMusic()
                }

                override fun onError(errorMsg: String?) {
                    apiError.value = errorMsg ?: "网络错误"
                    errorMsg?.let { showToast(it) }
                }

            })
    }

    //获取服务器存储的播放进度
    fun getCurrentProgress(resourceId: String, songList: List<SongInfo>) {

        // The progress lookup always uses type "RADIO_STATION", and songList is handed to
        // PlaySongViewModelProgressObserver together with this view model.
        repository.getCurrentProgress("RADIO_STATION", resourceId)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(PlaySongViewModelProgressObserver(songList, this))

    }

    //使用播放进度
    fun useSlideProgress(slideId: Int?, songList: List<SongInfo>, listType: Int = 1) {
        // A null slideId matches nothing, so playback starts at 0. For example, slideId 12 over
        // [7, 9, 12] starts at index 2.
        if (songList.size == 0) {
            showToast("音乐列表为空")
            return
        }
        // 获取传递过来的播放位置
        val playPosition: Int
        val playSongId = slideId

        var localSongInfo = -1
        for (i in songList.indices) {
            val slideId1 = songList[i].slideId
            if (playSongId != null) {
                if (slideId1 == playSongId) {
                    localSongInfo = i
                    break
                }
            }
        }
        playPosition = if (localSongInfo != -1) {
            localSongInfo
        } else {
            0
        }

        //加入到播放列表
        MusicPlayerManager.getInstance().initPlayList(songList, playPosition)

        playList.value = MusicPlayerManager.getInstance().getPlayList()
        MusicPlayerManager.getInstance().setPlayListType(listType)
        MusicPlayerManager.getInstance().playMusic()
    }

    //保存本次播放情况
    fun saveCurrentProgress(type: String, resourceId: Int, slideId: Int?) {
        // A resourceId of -1 skips saving altogether, and a null slideId is sent as 0.
        if (resourceId == -1) return
        repository.saveCurrentProgress(type, resourceId, slideId ?: 0)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(PlaySongViewModelSaveProgressObserver())

    }

    /**
     * Only the actions "ADD" and "DELETE" post a result; any other action finishes silently. Both
     * success and failure carry the position, so the observer can find the affected row.
     */
    fun collect(slideId: Int, resourceId: Int, type: String, action: String, position: Int) {
        repository.collectSlide(slideId, resourceId, action, type)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<String>() {
                override fun onSuccess(data: String) {
                    if (action == "ADD") {
                        showToast("收藏成功")
                        collectSuccess.value = CollectInfo(true, position)
                    }
                    if (action == "DELETE") {
                        showToast("取消收藏")
                        cancelCollect.value = CancelCollectInfo(true, position)
                    }
                }

                override fun onError(errorMsg: String?) {
                    errorMsg?.let { showToast(it) }
                    // On failure, the matching LiveData receives false, so the observer learns
                    // that the collect state did not change.
                    if (action == "ADD") {
                        collectSuccess.value = CollectInfo(false, position)
                    }
                    if (action == "DELETE") {
                        cancelCollect.value = CancelCollectInfo(false, position)
                    }
                }
            })
    }

    fun downloadLrc(url: String?, position: Int) {
        //地址为空 加载失败 不让显示歌词
        if (null == url) {
            lrcPath.value = LrcValue(null, position)
            return
        }
        // The file name comes from url.hashCode(), so a repeated URL maps to the same cached file
        // and is read without downloading again.
        val lrcDirPath = "${AppCacheManager.getInstance().getCacheDirPath()}/song_lrc"
        val lrcName = "${url.hashCode()}.lrc"
        val lrcFile = File("$lrcDirPath/$lrcName")
        // A cached file is posted immediately with the given position, and no network call is
        // made.
        if (lrcFile.exists()) {
            lrcPath.value = LrcValue(lrcFile, position)
            return
        }
        OkDownloadManager.getInstance()
            .download(url, lrcDirPath, lrcName, object : OkDownloadListener() {
                override fun taskEnd(
                    task: DownloadTask,
                    cause: EndCause,
                    realCause: Exception?
                ) {
                    // Only COMPLETED and ERROR post a value; other end causes leave lrcPath
                    // unchanged, so the observer receives nothing for that request.
                    when (cause) {
                        EndCause.COMPLETED -> {
                            lrcPath.value = LrcValue(lrcFile, position)
                        }
                        EndCause.ERROR -> {
                            lrcPath.value = LrcValue(null, position)
                            showToast("歌词加载失败")
                        }
                        else -> {}
                    }
                }
            })
    }

    /**
     * As a side effect, this resets playMode from the stored "key_play_mode" value, which defaults
     * to 0. Null rows give an empty list, and a null classId is stored as "".
     */
    internal fun dealWithDetailInfo(data: ResourceDetailInfo, resourceId: String, fromType: String, classId: String? = ""): List<SongInfo> {
        val infoRows = data.slidesInfo?.rows
        playMode.value = KeyValueUtil.getInt("key_play_mode", 0)
        val arrayList = arrayListOf<SongInfo>()
        infoRows?.forEach { detail ->
            val songInfo = SongInfo()
            songInfo.detail = detail
            // With "-1", each song keeps its own row's resourceId; any other value is applied to
            // every song in the list.
            if (resourceId.toInt() == -1) {
                songInfo.resourceId = detail.resourceId.toString()
            } else {
                songInfo.resourceId = resourceId
            }
            songInfo.classForSongId = classId ?: ""
            songInfo.artistName = data.name
            songInfo.type = "RADIO_STATION"
            songInfo.slideId = detail.id
            songInfo.musicName = detail.name
            songInfo.uri = detail.data.audio?.url
            // A missing audio or meta block gives a duration of 0, while missing audio or image
            // URLs stay null.
            songInfo.duration = detail.data.audio?.meta?.duration ?: 0
            songInfo.lyric = detail.data.lyric
            songInfo.coverUri = detail.data.image?.url
            songInfo.fromType = fromType
            arrayList.add(songInfo)
        }
        return arrayList
    }

    /**
     * Unlike dealWithDetailInfo, this sets classForTabSongId rather than classForSongId, leaves
     * resourceId unset, and gives every song the fixed artist name and fromType "song_class". It
     * also resets playMode from "key_play_mode".
     */
    private fun dealWithClassTabInfo(tabInfo: ClassInfoBean, classId: String): List<SongInfo> {
        val infoRows = tabInfo.courseRadioStations
        playMode.value = KeyValueUtil.getInt("key_play_mode", 0)
        val arrayList = arrayListOf<SongInfo>()
        infoRows?.forEach { detail ->
            val songInfo = SongInfo()
            songInfo.detail = detail
            songInfo.classForTabSongId = classId
            songInfo.artistName = "儿歌课专辑"
            songInfo.type = "RADIO_STATION"
            songInfo.slideId = detail.id
            songInfo.musicName = detail.name
            songInfo.uri = detail.data.audio?.url
            songInfo.duration = detail.data.audio?.meta?.duration ?: 0
            songInfo.lyric = detail.data.lyric
            songInfo.coverUri = detail.data.image?.url
            songInfo.fromType = "song_class"
            arrayList.add(songInfo)
        }
        return arrayList
    }
}
