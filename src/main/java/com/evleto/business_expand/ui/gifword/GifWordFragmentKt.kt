package com.evleto.business_expand.ui.gifword

import android.os.Bundle

import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.withDefaultVerticalAnimator
import com.evleto.general.core.base.BaseFragment

/**
 * Opens this fragment from [fragment] with the class id and selected sentence, unless a login is needed first.
 */
fun GifWordFragment.start(fragment: BaseFragment, classId: String, selectSentence: String): Unit  {
    // When a login is needed, it returns without setting arguments or navigating.
    if (fragment.checkNeedLogin()) return
    this.apply {
        // The receiving fragment reads these values under the keys "classId" and "sentence".
        arguments = Bundle().apply {
            putString("classId", classId)
            putString("sentence", selectSentence)
        }
    }
    fragment.withDefaultVerticalAnimator().start(this)
}
