/*
 * Slides a view up by 200 px while fading it out, or back down while fading it in, and plays XML
 * view animations on one or two views. hideView and showView share the isShowing flag, so a call
 * that would repeat the current state returns without animating. Each direction reuses its own
 * lazily created AnimatorSet. The XML animations are loaded from resources on every call and keep
 * no state here.
 */
package com.evleto.business.classes.ui.picturebook.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.evleto.business.classes.R

class PbAnimUtil {

    /**
     * AnimatorSet pushes its 200 ms duration onto every child it plays, so this value governs both
     * animators in the set.
     */
    private val animatorSet1 by lazy { AnimatorSet().apply { duration = 200L } }
    private val animatorSet2 by lazy { AnimatorSet().apply { duration = 200L } }

    /**
     * Starts true, so showView does nothing until hideView has run once.
     */
    var isShowing = true

    fun hideView(view: View) {
        if (!isShowing) return
        isShowing = false
        // Offsets are in pixels relative to the view's layout position: 0 is rest and -200 is 200
        // px above it.
        val slide: Animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -200f).apply {
            duration = 200
        }
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
            duration = 200
        }

        animatorSet1.playTogether(slide, alpha)
        animatorSet1.start()
    }

    fun showView(view: View) {
        if (isShowing) return
        isShowing = true
        // Always starts from -200 px rather than the current offset, so a hide that is still
        // running jumps to that point.
        val slide: Animator = ObjectAnimator.ofFloat(view, "translationY", -200f, 0f).apply {
            duration = 200
        }
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            duration = 200
        }

        animatorSet2.playTogether(slide, alpha)
        animatorSet2.start()
    }

    /**
     * Each view gets its own Animation instance, and both start in the same frame.
     */
    fun showTransXAnim(context: Context, leftView: View, rightView: View) {
        val translateAnimation: Animation =
                AnimationUtils.loadAnimation(context, R.anim.classes_pb_left_transx_anim)
        val translateAnimation2: Animation =
                AnimationUtils.loadAnimation(context, R.anim.classes_pb_right_transx_anim)
        leftView.startAnimation(translateAnimation)
        rightView.startAnimation(translateAnimation2)
    }

    fun hideDownloadBtn(context: Context, view: View) {
        view.startAnimation(
                AnimationUtils.loadAnimation(
                        context,
                        R.anim.classes_pb_hide_btn_anim
                )
        )
    }
}
