/*
 * A function object that returns a fresh GameListenUtils each time it is invoked, never reusing
 * one.
 */
package com.evleto.business.classes.ui.detail.fragment

import com.evleto.component.core.utils.GameListenUtils

internal object CourseDetailChildrenSongFragmentV4GameListenUtilsInitializer :
         () -> GameListenUtils {
    override fun invoke() = GameListenUtils()
}
