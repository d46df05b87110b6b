/*
 * When the upload animation is cancelled, sets the wrapper view's top margin to 36 dp converted to
 * pixels. A normal end of the animation leaves the margin alone.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.evleto.business.classes.widget.song.anim.WrapperView
import com.evleto.general.core.extensions.dp2px

class PbAudioRecordLayoutUploadAnimCancelListener internal constructor(private val wrapperView: WrapperView) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        wrapperView.marginTop = dp2px(36F)
    }
}
