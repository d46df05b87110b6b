/*
 * Shakes a view sideways while tilting it, with both decaying back to rest.
 */
package com.evleto.general.core.animtors.attention;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.evleto.general.core.animtors.BaseViewAnimator;

public class WobbleAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // Offsets are in percent of width: a 200 px view gives unit 2, so the first move is -50
        // px. At width 0 it only rotates.
        float unit = (float) target.getWidth() / 100;
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationX", 0, -25 * unit, 20 * unit, -15 * unit, 10 * unit, -5 * unit, 0, 0),
                ObjectAnimator.ofFloat(target, "rotation", 0, -5, 3, -3, 2, -1, 0)
        );
    }
}
