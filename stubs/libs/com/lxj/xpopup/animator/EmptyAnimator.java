// Stand-in for XPopup's EmptyAnimator (com.lxj.xpopup.animator.EmptyAnimator): no animation. Working replacement.
package com.lxj.xpopup.animator;

import android.view.View;

public class EmptyAnimator extends PopupAnimator {

    public EmptyAnimator(View target) {
        super(target, 0);
    }

    @Override
    public void initAnimator() {
    }

    @Override
    public void animateShow() {
    }

    @Override
    public void animateDismiss() {
    }
}
