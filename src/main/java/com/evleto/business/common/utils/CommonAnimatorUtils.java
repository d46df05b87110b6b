/*
 * Builds ObjectAnimators for a view's alpha, rotation, translation and scale; each is made without
 * a target, given a duration and start delay in milliseconds, then bound with setTarget. The start
 * methods run it at once, while the get methods return it unstarted so the caller can start it
 * later or combine it in an AnimatorSet. Every method returns the animator so the caller can
 * cancel it. With a single value, ObjectAnimator animates from the property's current value to
 * that value.
 */
package com.evleto.business.common.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Animator Utils
 */
public class CommonAnimatorUtils {

    /**
     * Linear fade through the values; 1f, 0f over 500 ms fades the view out, yet it stays visible
     * and keeps its layout space.
     */
    public static ObjectAnimator startAlphaAnimator(View view, int duration,int delay, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "alpha", values);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        objectAnimator.start();
        return objectAnimator;
    }
    /**
     * Same fade as startAlphaAnimator, plus a listener that hides the view once the animation
     * ends.
     */
    public static ObjectAnimator startAlphaAnimatorAndGone(View view, int duration,int delay, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "alpha", values);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs after a cancel, since onAnimationEnd follows cancel; alpha keeps its
                // last value, so showing the view again needs an alpha reset.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
        return objectAnimator;
    }

    public static ObjectAnimator startRotate(View view, int duration,int delay,float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null,"rotation",values);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        // -1 is ValueAnimator.INFINITE, so the spin never stops by itself; with 0f, 360f and 1000
        // ms it turns once a second until the returned animator is cancelled.
        objectAnimator.setRepeatCount(-1);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Starts what getTranslateY builds, so both share its settings.
     */
    public static ObjectAnimator startTranslateY(View view, int duration, int delay, float... values) {
        ObjectAnimator objectAnimator = getTranslateY(view,duration,delay,values);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Linear vertical offset in pixels from the laid-out position, returned unstarted; 0f, -100f
     * moves the view 100 px up.
     */
    public static ObjectAnimator getTranslateY(View view, int duration,int delay,float... values){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null,"translationY",values);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        return objectAnimator;
    }
    public static ObjectAnimator getTranslateX(View view, int duration,int delay,float... values){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null,"translationX",values);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        return objectAnimator;
    }
    /**
     * Repeats getTranslateX's setup inline rather than calling it, so a change to one does not
     * reach the other.
     */
    public static ObjectAnimator startTranslateX(View view, int duration, int delay, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null,"translationX",values);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * The same values drive X and Y, keeping proportions; 1f, 1.2f, 1f pulses 20% larger and back
     * around the pivot, by default the view's center.
     */
    public static ObjectAnimator startScale(View view, int duration, int delay, float... values) {
        // The setter name comes from capitalizing the first letter, so ScaleX finds setScaleX.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", values);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", values);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, scaleXHolder, scaleYHolder);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Uniform scale like the other overload, timed by the caller's interpolator instead of linear
     * timing.
     */
    public static ObjectAnimator startScale(View view, int duration, int delay,TimeInterpolator interpolator, float... values) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", values);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", values);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, scaleXHolder, scaleYHolder);
        objectAnimator.setInterpolator(interpolator);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Scales the width only, easing in and out; the Y scale is left untouched.
     */
    public static ObjectAnimator startScaleX(View view, int duration, int delay, float... values) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", values);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, scaleXHolder);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        objectAnimator.start();
        return objectAnimator;
    }


    /**
     * BounceInterpolator reaches the final scale, falls short of it a few times and then settles;
     * 0f, 1f pops the view in.
     */
    public static ObjectAnimator startScaleBounce(View view, int duration, int delay, float... values) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", values);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", values);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, scaleXHolder, scaleYHolder);
        objectAnimator.setInterpolator(new BounceInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Linear uniform scale like startScale, but returned unstarted.
     */
    public static ObjectAnimator getScale(View view, int duration, int delay, float... values) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", values);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", values);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, scaleXHolder, scaleYHolder);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setTarget(view);
        return objectAnimator;
    }

    /**
     * alpha动画显示view
     * @param animateView alpha出现动画
     * @param animateHint alpha消失动画
     */
    public static void showAlphaAnimator(View animateView,View animateHint){
        // Both 500 ms fades start together, crossing animateHint out and animateView in;
        // visibility is unchanged, so animateView must already be visible and animateHint keeps
        // its space.
        CommonAnimatorUtils.startAlphaAnimator(animateHint,500,0,1f,0f);
        CommonAnimatorUtils.startAlphaAnimator(animateView,500,0,0f,1f);
    }
}
