/*
 * A function object that builds a new GameListenUtils on every invocation, with no shared state.
 */
package com.evleto.business.classes.ui.detail.fragment

import com.evleto.component.core.utils.GameListenUtils

internal object CourseDetailChildrenSongFragmentGameListenUtilsInitializer :
         () -> GameListenUtils {
    override fun invoke() = GameListenUtils()
}
