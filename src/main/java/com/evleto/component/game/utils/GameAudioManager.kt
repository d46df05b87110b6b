/*
 * Plays game sounds through one background player, created on the first background request and
 * then reused, and a pool of players for all other sounds. playAudio turns a non-http URL into a
 * local path, picks the background player or a pooled player, attaches a listener that sets the
 * volume, loops and adds detail to errors, and then starts playback. The pause, resume and stop
 * methods act on either the background player or the whole pool, depending on their flag. release
 * frees both, so a later background request builds a new player.
 */
package com.evleto.component.game.utils

import com.evleto.component.core.exo.BobbyAudioListener
import com.evleto.component.core.exo.BobbyAudioPlayer
import com.evleto.component.core.exo.BobbyAudioPool
import com.evleto.general.core.log.BobbyLogUtils
import java.io.File

class GameAudioManager {
    companion object {
        /**
         * The nested holder object creates the single manager the first time it is accessed, and
         * the getter is exposed to Java under the name instance.
         */
        @get:JvmName("instance") val instance = SingletonHolder.holder
        @JvmStatic fun getInstance() = instance
    }

    private object SingletonHolder {
        val holder = GameAudioManager()
    }

    private var backgroundAudio: BobbyAudioPlayer? = null
    /**
     * Every non-background sound gets its player from this pool, looked up by the resolved URL.
     */
    private var audioPool = BobbyAudioPool(4)

    // 非下载资源时，按项目根目录下的内置资源拼接路径
    private fun getRealAudioPath(isDownLoad: Boolean, url: String, isBobbyGame: Boolean): String {
        // An existing file path is returned unchanged. Otherwise url is joined to a base
        // directory: "sfx/a.mp3" with isDownLoad true becomes "sfx/a.mp3" under the current game
        // resource path. Any exception is logged and yields "".
        return try {
            val audioFile = File(url)
            if (audioFile.exists()) {
                // 传入的已经是存在的本地路径，直接使用
                url
            } else {
                if (isDownLoad) {
                    // 下载的资源，拼接当前游戏资源目录
                    File(GameCacheManager.getCurrentGameResPath(isBobbyGame), url).path
                } else {
                    // 内置基础资源，拼接游戏项目根目录
                    File(GameCacheManager.getGameProjectRootPath(isBobbyGame), url).path
                }
            }
        } catch (e: Exception) {
            BobbyLogUtils.e("AudioPathError", "getRealAudioPath() error: ${e.message},isDownload: $isDownLoad, url: $url")
            ""
        }
    }

    fun playAudio(url: String, isDownLoad: Boolean, isBobbyGame: Boolean, isLoop: Boolean, volume: Float, isBackgroundAudio: Boolean, listener: BobbyAudioListener?) {
        var realUrl: String = url
        // Any URL that starts with "http", in any letter case, goes to the player unchanged.
        if (!url.startsWith("http", true)) {
            // 不包含http开头时，进行path组装
            realUrl = getRealAudioPath(isDownLoad, url, isBobbyGame)
        }

        if (isBackgroundAudio) {
            // Each call replaces the listener on the shared background player, so only the latest
            // caller's callbacks, volume and loop flag take effect.
            if (backgroundAudio == null) {
                backgroundAudio = BobbyAudioPlayer(false)
            }
            backgroundAudio?.apply {
                this.setAudioListener(object : BobbyAudioListener {
                    override fun onPlayPrepare() {
                        super.onPlayPrepare()
                        // The volume is applied once the source is prepared, not when playAudio is
                        // called.
                        this@apply.setVolume(volume)
                        listener?.onPlayPrepare()
                    }

                    override fun onPlayStart() {
                        super.onPlayStart()
                        listener?.onPlayStart()
                    }

                    override fun onPlayStop() {
                        super.onPlayStop()
                        listener?.onPlayStop()
                    }

                    override fun onPlayEnd() {
                        super.onPlayEnd()
                        listener?.onPlayEnd()
                        // Looping is done here by seeking back to 0 and starting again after each
                        // end.
                        if (isLoop) {
                            this@apply.seekTo(0)
                            this@apply.start()
                        }
                    }

                    override fun onPlayError(errorMsg: String) {
                        super.onPlayError(errorMsg)
                        var isExist = false
                        // The file check is done only for local paths. An empty realUrl, left by a
                        // failed path resolution, reports isExist as false.
                        if (!realUrl.startsWith("http")) {
                            try {
                                if (realUrl.isNotEmpty()) {
                                    val chickFile = File(realUrl)
                                    isExist = chickFile.exists()
                                }
                            } catch (e: Exception) {
                            }
                        }
                        val realError = "GameBackgroundAudioError: ${errorMsg} , isFileExist: $isExist ,audio_url: $realUrl , isDownload: $isDownLoad ,isLoop: $isLoop"
                        BobbyLogUtils.e("GameBackgroundAudioError", "isFileExist: $isExist ,audio_url: $realUrl , isDownload: $isDownLoad ,isLoop: $isLoop")
                        listener?.onPlayError(realError)
                    }
                })
                this.play(realUrl, true, true)
            }
        } else {
            // If the pool returns no player for this URL, nothing plays and the listener is never
            // called.
            audioPool.getPlayer(realUrl)?.apply {
                // This listener passes only prepare, end and error events on to the caller's
                // listener.
                this.setAudioListener(object : BobbyAudioListener {
                    override fun onPlayPrepare() {
                        super.onPlayPrepare()
                        this@apply.setVolume(volume)
                        listener?.onPlayPrepare()
                    }

                    override fun onPlayEnd() {
                        super.onPlayEnd()
                        listener?.onPlayEnd()
                        if (isLoop) {
                            this@apply.seekTo(0)
                            this@apply.start()
                        }
                    }

                    override fun onPlayError(errorMsg: String) {
                        super.onPlayError(errorMsg)
                        // 播放错误时，检查播放的文件
                        var isExist = false
                        if (!realUrl.startsWith("http")) {
                            try {
                                if (realUrl.isNotEmpty()) {
                                    val chickFile = File(realUrl)
                                    isExist = chickFile.exists()
                                }
                            } catch (e: Exception) {
                            }
                        }

                        val realError = "GameAudioError: ${errorMsg} , isFileExist: $isExist , audio_url: $realUrl , isDownload: $isDownLoad ,isLoop: $isLoop"
                        BobbyLogUtils.e("GameAudioError", "audio_url: $realUrl , isFileExist: $isExist , isDownload: $isDownLoad ,isLoop: $isLoop")

                        // 播放错误，停止当前音频
                        this@apply.stop()
                        listener?.onPlayError(realError)
                    }
                })
                this.play(realUrl, true, true)
            }
        }
    }

    fun pauseAudios(isBackgroundAudio: Boolean) {
        if (isBackgroundAudio) {
            backgroundAudio?.pause()
        } else {
            audioPool.pauseAll()
        }
    }

    fun resumeAudios(isBackgroundAudio: Boolean) {
        if (isBackgroundAudio) {
            backgroundAudio?.apply {
                // start is called only when the background player is not already playing.
                if (!this.isPlaying()) {
                    this.start()
                }
            }
        } else {
            audioPool.resumeAll()
        }
    }

    fun stopAudios(isBackgroundAudio: Boolean) {
        if (isBackgroundAudio) {
            backgroundAudio?.stop()
        } else {
            audioPool.stopAll()
        }
    }

    fun release() {
        backgroundAudio?.release()
        // Clearing the reference makes the next background playAudio create a fresh player instead
        // of using the released one.
        backgroundAudio = null
        audioPool.release()
    }
}
