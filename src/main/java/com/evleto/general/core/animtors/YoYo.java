/*
 * Entry point that collects animation options in an AnimationComposer. The options reach a
 * BaseViewAnimator only in playOn, which also attaches the target, adds the end callback and
 * starts the animation. with(Techniques) gets a fresh animator each time, while
 * with(BaseViewAnimator) reuses the instance it is given.
 */
package com.evleto.general.core.animtors;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 动画入口：YoYo.with(Techniques.Shake).duration(200).onEnd(...).playOn(view)
 */
public class YoYo {

    public static AnimationComposer with(Techniques techniques) {
        return new AnimationComposer(techniques.getAnimator());
    }

    public static AnimationComposer with(BaseViewAnimator animator) {
        return new AnimationComposer(animator);
    }

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    public static final class AnimationComposer {
        private final BaseViewAnimator animator;
        /**
         * These defaults match BaseViewAnimator: 1000 ms, no repeat and RESTART mode.
         */
        private long duration = BaseViewAnimator.DURATION;
        private int repeatTimes = 0;
        private int repeatMode;
        private AnimatorCallback onEnd;

        private AnimationComposer(BaseViewAnimator animator) {
            this.animator = animator;
            this.repeatMode = android.animation.ValueAnimator.RESTART;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer repeat(int times) {
            this.repeatTimes = times;
            return this;
        }

        public AnimationComposer repeatMode(int mode) {
            this.repeatMode = mode;
            return this;
        }

        public AnimationComposer onEnd(AnimatorCallback callback) {
            this.onEnd = callback;
            return this;
        }

        public BaseViewAnimator playOn(View target) {
            // setTarget comes after the timing setters but before animate. prepare therefore fills
            // the set first, and animate then applies duration and repeat to what prepare added.
            animator.setDuration(duration).setRepeatTimes(repeatTimes).setRepeatMode(repeatMode).setTarget(target);
            if (onEnd != null) {
                // A new listener is added on each playOn call. Playing the same animator twice
                // with onEnd leaves both listeners on its set.
                animator.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onEnd.call(animation);
                    }
                });
            }
            animator.animate();
            // The animator is returned so the caller can cancel it.
            return animator;
        }
    }
}
