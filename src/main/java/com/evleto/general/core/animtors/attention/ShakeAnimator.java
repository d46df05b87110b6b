/*
 * Shakes a view sideways by animating translationX through 25 px swings. The swings shrink to 15
 * and then 6 before it settles back at 0.
 */
package com.evleto.general.core.animtors.attention;

import android.animation.ObjectAnimator;
import android.view.View;

import com.evleto.general.core.animtors.BaseViewAnimator;

public class ShakeAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
        );
    }
}
