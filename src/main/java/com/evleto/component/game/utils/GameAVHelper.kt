/*
 * Runs three asynchronous media jobs for the game bridge: downloading a dubbing video, mixing
 * dubbing audio into a local video with ffmpeg, and uploading a recorded video to OSS. Each
 * function returns at once and reports later through the CompletionHandler as a JSON string from
 * the success or fail builders, with file results given as file URIs. The download job remembers
 * its result in KeyValueUtil, keyed by the URL. The mixing and upload jobs turn such a file URI
 * back into a path and fail early if that file is missing.
 */
package com.evleto.component.game.utils

import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.alioss.OSSUtil
import com.evleto.component.core.download.DownloadJob
import com.evleto.component.core.download.DownloadManager
import com.evleto.component.core.download.ProgressListenerAdapter
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.data.game.GameActionBean
import com.evleto.general.core.utils.KeyValueUtil
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Only companion functions live here, so callers use them without creating an instance.
 */
class GameAVHelper {
    companion object {
        // 下载配音视频，已下载过则直接返回本地 path
        fun downloadDubbingVideo(
            downloadUrl: String,
            isBobbyGame: Boolean,
            callback: CompletionHandler<String>
        ) {
            // The download URL itself is the key. The existence check covers a stored path whose
            // file has since been deleted, which forces a fresh download.
            val localPath = KeyValueUtil.getString(downloadUrl, "")
            if (localPath.isNotEmpty() && File(localPath).exists()) {
                val success = buildGameSuccessJson()
                success.put("path", Uri.fromFile(File(localPath)).toString())
                callback.complete(success.toString())
                return
            }
            val currentGameResPath = GameCacheManager.getCurrentGameResPath(isBobbyGame)
            // The file is written into the current game's resource folder. Nothing runs until
            // start(), and every outcome arrives through the listener below.
            DownloadManager.getInstance().request(
                downloadUrl,
                downloadUrl,
                currentGameResPath,
                500,
                object : ProgressListenerAdapter() {
                    override fun onFinish(file: File?, downloadJob: DownloadJob?) {
                        if (file != null) {
                            LogUtils.iTag("DownloadVideo", "finish")
                            val success = buildGameSuccessJson()
                            success.put("path", Uri.fromFile(file).toString())
                            callback.complete(success.toString())
                            // The path is saved only after a successful finish, so the next call
                            // with the same URL takes the cached branch at the top.
                            KeyValueUtil.putString(downloadUrl, file.path)
                        } else {
                            val gsj = buildGameFailJson("下载失败_onFinish")
                            callback.complete(gsj.toString())
                        }
                    }

                    override fun onProgress(downloadJob: DownloadJob?, progress: Long, total: Long) {
                        // Progress is sent as a whole percentage string. For example, 250 of 1000
                        // bytes gives 25.0, which becomes "25".
                        callback.setProgressData(
                            buildGameDownloadingJson(
                                downloadUrl,
                                (progress.toFloat() / total * 100).toInt().toString()
                            ).toString()
                         )
                    }

                    override fun onError(downloadJob: DownloadJob?) {
                        val fail = buildGameFailJson(downloadJob?.errorMsg ?: "下载失败，原因未知")
                        callback.complete(fail.toString())
                        // Overwriting the stored path means a later call starts a new download
                        // instead of reusing a partial result.
                        KeyValueUtil.putString(downloadUrl, "")
                    }

                }).start()
        }

        // ffmpeg 音频视频合成
        fun compoundAudioAndVideo(
            api: GameActionBean,
            isBobbyGame: Boolean,
            callback: CompletionHandler<String>,
        ) {
            if (api.videoUrl.isNullOrEmpty()) {
                callback.complete(buildGameFailJson("videoUrl is null or empty").toString())
                return
            }
            val parseVideoUrl = Uri.parse(api.videoUrl).path
            if (parseVideoUrl.isNullOrEmpty() || !File(parseVideoUrl).exists()) {
                callback.complete(buildGameFailJson("本地视频文件不存在").toString())
                return
            }
            val currentGameResPath = GameCacheManager.getCurrentGameResPath(isBobbyGame)

            val mixAudio = api.mixAudio

            val videoAudioArr = ArrayList<GameActionBean.MixAudio>()
            val errorAudioArr = ArrayList<GameActionBean.MixAudio>()
            // Each mix.audio is a name relative to the resource folder. Found entries are
            // rewritten in place to the absolute path, and missing ones are collected so they can
            // be reported on success.
            for (mix in mixAudio) {
                val audioPath = "$currentGameResPath/${mix.audio}"
                if (File(audioPath).exists()) {
                    mix.audio = audioPath
                    videoAudioArr.add(mix)
                } else {
                    errorAudioArr.add(mix)
                }
            }
            // Missing tracks only fail the job when none exist at all; otherwise mixing goes on
            // with the tracks that were found.
            if (videoAudioArr.size == 0) {
                callback.complete(buildGameFailJson("需要合成的音频文件不存在").toString())
                return
            }

            val videoAudioCount = videoAudioArr.size

            // A millisecond timestamp names the output, so repeated mixes in the same folder get
            // distinct files.
            val outPath = "$currentGameResPath/${System.currentTimeMillis()}.mp4"
            val commands = RxFFmpegCommandList()
            // -y lets ffmpeg overwrite an existing output file without prompting.
            commands.append("-y")
            commands.append("-i")
            commands.append(parseVideoUrl)

            // 原视频音轨提高 10dB，各配音按时间戳延迟并提高 15dB 后一起混音
            for (videoAudio in videoAudioArr) {
                // The video is input 0, so the dubbing tracks become inputs 1 to n, in list order.
                commands.append("-i")
                commands.append(videoAudio.audio)
            }

            var filterCmd = "[0:a]volume=10dB[a0];"
            var amixCmd = ""
            for (i in 0 until videoAudioCount) {
                // With timestamps 1000 and 3000, the graph becomes
                // [0:a]volume=10dB[a0];[1]adelay=delays=1000,volume=15dB[aud1];[2]adelay=delays=3000,volume=15dB[aud2];[a0][aud1][aud2]amix=3.
                // ffmpeg's adelay reads plain numbers as milliseconds.
                filterCmd += """[${i+1}]adelay=delays=${videoAudioArr[i].timestamp},volume=15dB[aud${i+1}];"""
                amixCmd += "[aud${i+1}]"
            }
            // The amix input count is the dubbing tracks plus the original audio, and it must
            // match the labels listed before it.
            filterCmd += "[a0]${amixCmd}amix=${videoAudioCount+1}"
            commands.append("-filter_complex")
            commands.append(filterCmd)
            // The video stream is copied without re-encoding, so only the mixed audio is encoded.
            commands.append("-c:v")
            commands.append("copy")
            commands.append(outPath)

            val cmds = commands.build()
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmds)
                .subscribe(object : RxFFmpegSubscriber() {
                    override fun onFinish() {
                        val success = buildGameSuccessJson()
                        success.put("path", Uri.fromFile(File(outPath)).toString())
                        // Skipped tracks are attached so the caller can tell that the success
                        // covers only part of the audio.
                        if (errorAudioArr.size > 0) {
                            success.put("errorAudio", errorAudioArr.toString())
                        }
                        callback.complete(success.toString())
                    }

                    // ffmpeg progress is not forwarded; the caller hears back only on finish,
                    // cancel or error.
                    override fun onProgress(progress: Int, progressTime: Long) {
                    }

                    override fun onCancel() {
                        callback.complete(buildGameFailJson("cancel").toString())
                    }

                    override fun onError(message: String?) {
                        callback.complete(buildGameFailJson(message ?: "合成失败").toString())
                    }

                })
        }

        // 上传录制的视频到 OSS
        fun uploadVideo(
            api: GameActionBean,
            classId: String?,
            courseId: String?,
            callback: CompletionHandler<String>
        ) {
            try {
                // Params are read as a string map. A failed cast or any other exception here ends
                // in the catch at the bottom.
                val params = api.params as Map<String, String>
                val videoUrl: String? = params["path"]
                val recordStartedAt: String? = params["recordStartedAt"]
                if (videoUrl.isNullOrEmpty()) {
                    callback.complete(buildGameFailJson("上传视频失败：path为空，params: ${api.params}").toString())
                    return
                }
                val parseVideoUrl = Uri.parse(videoUrl).path
                if (parseVideoUrl.isNullOrEmpty() || !File(parseVideoUrl).exists()) {
                    callback.complete(buildGameFailJson("上传视频失败： 视频不存在").toString())
                    return
                }

                // The name joins the user id, classId, courseId and recordStartedAt with
                // underscores, and null values appear as "null". For example, user 7, class c1,
                // course k2 and start 1700 give 7_c1_k2_1700.mp4.
                val videoFileName = "${AccountManager.getInstance().user?.id}_${classId}_${courseId}_${recordStartedAt}.mp4"

                // The upload is started on an IO scheduler thread, and its result comes back
                // through OSSUtil's callback.
                Observable.just(videoFileName).subscribeOn(Schedulers.io())
                    .doOnNext {
                        OSSUtil.getInstance().uploadFile(
                            videoFileName,
                            parseVideoUrl,
                            "dev/video/dubbing/",
                            "production/video/dubbing/"
                        ) { status, message ->
                            if (status == 1) {
                                // Status 1 counts as success, and the OSS message is returned as
                                // the data field.
                                callback.complete(buildGameSuccessJson().put("data", message).toString())
                            } else {
                                callback.complete(buildGameFailJson("上传视频失败：$message").toString())
                            }
                        }
                    }.doOnError { t ->
                        callback.complete(buildGameFailJson("上传视频失败： ${t.message}").toString())
                    }.subscribe({}, {})
            } catch (e: Exception) {
                // Raw params are included in the message to show what was received when reading
                // them failed.
                callback.complete(buildGameFailJson("上传视频失败： ${e.message},params: ${api.params}").toString())
            }
        }
    }

}
