/*
 * Function object that, each time it is invoked, inflates the classes_pb_star2_anim resource with
 * the held Context and returns a new Animation instance.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.evleto.business.classes.R

internal class PbAudioRecordLayoutAnim2Initializer(
    private val context: Context
) : () -> Animation {
    override fun invoke(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.classes_pb_star2_anim)
    }
}
