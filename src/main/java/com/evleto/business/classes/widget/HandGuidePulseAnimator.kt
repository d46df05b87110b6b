package com.evleto.business.classes.widget

import android.animation.ObjectAnimator
import android.view.View
import com.evleto.general.core.animtors.BaseViewAnimator

/** The guide hand's pulse: it grows a little and comes back, pointing at what to tap. */
class HandGuidePulseAnimator : BaseViewAnimator() {
    override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.2f, 1f),
            ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.2f, 1f)
        )
    }
}
