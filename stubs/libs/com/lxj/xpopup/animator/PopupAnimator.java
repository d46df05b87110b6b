// Stand-in for XPopup's PopupAnimator (com.lxj.xpopup.animator.PopupAnimator): the show/dismiss animation
// of a popup's view, driven by BasePopupView. Working replacement.
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    protected View targetView;
    protected int animationDuration;

    public PopupAnimator(View target, int animationDuration) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    /** Puts the target in its state before the show animation. */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
