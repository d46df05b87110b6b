/*
 * Rocks a view's rotation in degrees to ±10, then ±6, then ±3, settling back at 0.
 */
package com.evleto.general.core.animtors.attention;

import android.animation.ObjectAnimator;
import android.view.View;

import com.evleto.general.core.animtors.BaseViewAnimator;

public class SwingAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 3, -3, 0)
        );
    }
}
