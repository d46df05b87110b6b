/*
 * Supplies the music player service's playlist manager by returning the shared MusicListManager
 * instance on each invocation.
 */
package com.evleto.component.core.musicplayer.service

import com.evleto.component.core.musicplayer.manager.MusicListManager

/**
 * 工厂方法
 */
internal object MusicPlayerServicePlayListManagerInitializer : () -> MusicListManager {
    override fun invoke(): MusicListManager = MusicListManager.getInstance()
}
