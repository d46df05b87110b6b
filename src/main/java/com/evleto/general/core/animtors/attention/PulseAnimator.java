/*
 * Grows a view 10% on both axes at once and shrinks it back.
 */
package com.evleto.general.core.animtors.attention;

import android.animation.ObjectAnimator;
import android.view.View;

import com.evleto.general.core.animtors.BaseViewAnimator;

public class PulseAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1, 1.1f, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 1.1f, 1)
        );
    }
}
