/*
 * Routes video and subtitle loading through the app's shared cache directory, taken from
 * AppCacheManager's cacheDirPath. Subtitles are downloaded into a "subtitle" subfolder. Videos are
 * handed to the player either with a "video-cache" folder or without any folder.
 */
package com.evleto.component.core.video.videoplayer.cache

import android.content.Context

import com.evleto.component.core.utils.AppCacheManager
import com.evleto.component.core.video.videoplayer.subtitle.util.SubtitleUtil
import com.evleto.component.core.video.videoplayer.ui.CustomVideoPlayer

import java.io.File

object VideoCache {
    /**
     * 下载字幕
     */
    fun downloadSubtitle(
        context: Context,
        url: String?,
        subtitleListener: SubtitleUtil.SubtitleDownloadListener
    ) {
        SubtitleUtil.downloadSubtitleFile(url, getSubtitleCacheFolder(context.applicationContext), subtitleListener)
    }

    /**
     * 播放视频，使用缓存形式获取视频
     */
    fun cacheVideo(videoPlayer: CustomVideoPlayer, url: String, title: String?) {
        // The player gets true together with the "video-cache" folder under the shared cache
        // directory.
        videoPlayer.setUp(url, true, getVideoCacheFolder(videoPlayer.context.applicationContext), title)
    }

    /**
     * 播放视频，非缓存形式获取视频
     */
    fun notCacheVideo(videoPlayer: CustomVideoPlayer, url: String, cacheWithPlay: Boolean, title: String?) {
        videoPlayer.setUp(url, cacheWithPlay, title)
    }

    //获取视频缓存路径
    private fun getVideoCacheFolder(context: Context): File {
        return File(
            AppCacheManager.getInstance().cacheDirPath,
            "video-cache"
        )
    }

    //获取字幕缓存路径
    private fun getSubtitleCacheFolder(context: Context): String {
        // The path ends with a separator; for example, a cache directory "/c" yields
        // "/c/subtitle/".
        return AppCacheManager.getInstance().cacheDirPath + File.separator + "subtitle" + File.separator
    }
}
