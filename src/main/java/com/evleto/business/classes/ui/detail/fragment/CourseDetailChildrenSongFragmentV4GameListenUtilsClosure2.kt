package com.evleto.business.classes.ui.detail.fragment

import com.evleto.component.core.utils.GameListenUtils

internal object CourseDetailChildrenSongFragmentV4GameListenUtilsClosure2 :
         () -> GameListenUtils {
    override fun invoke() = GameListenUtils()
}
