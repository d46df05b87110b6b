/*
 * Base for view animations built on a single AnimatorSet. setTarget lets the subclass fill the set
 * through prepare. animate then applies the stored duration and repeat settings to the set's
 * children before starting it. The setters return this so calls can chain. They only store values,
 * so they must be called before animate to take effect.
 */
package com.evleto.general.core.animtors;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 视图动画基类：子类在 prepare 里把动画放进 getAnimatorAgent()
 */
public abstract class BaseViewAnimator {
    public static final long DURATION = 1000;

    /**
     * One set per instance, and prepare adds to this same set on every setTarget call.
     */
    private final AnimatorSet mAnimatorSet = new AnimatorSet();
    private long mDuration = DURATION;
    private int mRepeatTimes = 0;
    private int mRepeatMode = ValueAnimator.RESTART;

    protected abstract void prepare(View target);

    public BaseViewAnimator setTarget(View target) {
        prepare(target);
        return this;
    }

    public void animate() {
        // Repeat count and mode are set on each child ValueAnimator, because AnimatorSet has no
        // repeat settings of its own. Children of other types are left as they are.
        for (Animator animator : mAnimatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(mRepeatTimes);
                ((ValueAnimator) animator).setRepeatMode(mRepeatMode);
            }
        }
        // setDuration on the set overrides each child's own duration.
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    public BaseViewAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public BaseViewAnimator setRepeatTimes(int repeatTimes) {
        mRepeatTimes = repeatTimes;
        return this;
    }

    public BaseViewAnimator setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
        return this;
    }

    public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.addListener(listener);
        return this;
    }
}
