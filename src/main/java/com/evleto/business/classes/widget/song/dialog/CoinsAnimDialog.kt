/*
 * A centered popup that shows a "+N" coin count over a Lottie animation. When the Lottie animation
 * starts, the count fades in and slides up through a WrapperView, and the coin sound plays as that
 * slide begins. When the Lottie animation ends, the listener passed to setOnAnimEndListener runs,
 * so it must be set before then to take effect.
 */
package com.evleto.business.classes.widget.song.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.evleto.business.classes.R
import com.evleto.business.classes.util.AudioRecordUtil
import com.evleto.business.classes.widget.song.anim.WrapperView
import com.evleto.general.core.extensions.dp2px
import com.lxj.xpopup.core.CenterPopupView

class CoinsAnimDialog(context: Context, private val coinCounts: Int) : CenterPopupView(context) {

    var textView: TextView? = null

    private var animEndListener: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.classes_dialog_anim_coins
    }

    override fun onCreate() {
        super.onCreate()

        textView = findViewById(R.id.tv_coins_count)
        textView?.text = "+$coinCounts"

        findViewById<LottieAnimationView>(R.id.lottie_view).duration
        findViewById<LottieAnimationView>(R.id.lottie_view).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {

                animEndListener?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                textView?.apply {
                    // Keeps the text invisible during the start delay; without this it would show
                    // before fading in.
                    alpha = 0f

                    val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
                    val wrapper = WrapperView(this)
                    // Animates the top margin from 30dp (converted to pixels) down to 0, so the
                    // text rises into its resting place.
                    val move = ObjectAnimator.ofInt(wrapper, "marginTop", 30f.dp2px(), 0)
                    val set = AnimatorSet()
                    set.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationStart(animator: Animator) {
                            // Runs only when the delayed set actually starts, so the sound and
                            // visibility line up with the fade-in.
                            textView?.visibility=View.VISIBLE

                            AudioRecordUtil.getInstance().play(R.raw.song_coins)
                        }

                    })
                    set.playTogether(alphaAnim, move)
                    set.duration = 300
                    // The text waits 500 ms after the Lottie animation starts, then fades and
                    // moves together over 300 ms.
                    set.startDelay = 500
                    set.start()
                }
            }
        })
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnAnimEndListener(listener: () -> Unit) {
        this.animEndListener = listener
    }
}
