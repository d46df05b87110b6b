/*
 * Hands out sound-effect players under a cap. A stopped player is reused first, a new one is made
 * while the pool is below maxSize, and otherwise the player handed out longest ago is stopped and
 * reused. pauseAll records only the players it paused itself, so resumeAll restarts just those.
 * Every public method synchronizes on the pool.
 */
package com.evleto.component.core.exo

/**
 * 音效播放池：最多 [maxSize] 个播放器同时发声，播放结束（或出错、停止）的播放器复用，
 * 都在使用时复用最早取出的那个
 */
class BobbyAudioPool(private val maxSize: Int) {

    /**
     * 按取出顺序排列，最近取出的在最后
     */
    private val players = mutableListOf<BobbyAudioPlayer>()

    /**
     * 被 pauseAll 暂停的播放器
     */
    private val pausedPlayers = mutableSetOf<BobbyAudioPlayer>()

    @Synchronized
    fun getPlayer(url: String): BobbyAudioPlayer? {
        // Returns null for an empty url or a non-positive maxSize, so callers must handle null.
        if (url.isEmpty() || maxSize <= 0) return null
        var player = players.firstOrNull { it.isStopped() }
        if (player == null) {
            if (players.size < maxSize) {
                player = BobbyAudioPlayer(false)
            } else {
                // For example, with maxSize 2 and both players busy, the list [A, B] gives back A
                // after stopping it, and the list becomes [B, A].
                player = players.first()
                player.stop()
            }
        }
        players.remove(player)
        players.add(player)
        // A reused player leaves the paused set, so a later resumeAll does not restart it under
        // its new use.
        pausedPlayers.remove(player)
        return player
    }

    @Synchronized
    fun pauseAll() {
        for (player in players) {
            if (!player.isStopped() && !player.isPaused()) {
                player.pause()
                pausedPlayers.add(player)
            }
        }
    }

    @Synchronized
    fun resumeAll() {
        for (player in pausedPlayers) {
            // Players that were stopped after being paused stay stopped.
            if (!player.isStopped()) {
                player.start()
            }
        }
        pausedPlayers.clear()
    }

    @Synchronized
    fun stopAll() {
        for (player in players) {
            player.stop()
        }
        pausedPlayers.clear()
    }

    @Synchronized
    fun release() {
        for (player in players) {
            player.release()
        }
        // After release the pool is empty, and a later getPlayer builds fresh players.
        players.clear()
        pausedPlayers.clear()
    }
}
