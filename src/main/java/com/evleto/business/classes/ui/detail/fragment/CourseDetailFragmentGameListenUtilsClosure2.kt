package com.evleto.business.classes.ui.detail.fragment

import com.evleto.component.core.utils.GameListenUtils

internal object CourseDetailFragmentGameListenUtilsClosure2 :
         () -> GameListenUtils {
    override fun invoke() = GameListenUtils()
}
