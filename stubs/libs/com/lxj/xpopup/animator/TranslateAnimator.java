// Stand-in for XPopup's TranslateAnimator (com.lxj.xpopup.animator.TranslateAnimator): slides the popup
// content in from the screen edge named by the PopupAnimation. Working replacement; base of the app's
// TranslateAnimator200.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class TranslateAnimator extends PopupAnimator {
    private final PopupAnimation popupAnimation;

    public TranslateAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration);
        this.popupAnimation = popupAnimation;
    }

    private float hiddenTranslationY() {
        return popupAnimation == PopupAnimation.TranslateFromBottom
                ? targetView.getResources().getDisplayMetrics().heightPixels : 0f;
    }

    @Override
    public void initAnimator() {
        targetView.setTranslationY(hiddenTranslationY());
    }

    @Override
    public void animateShow() {
        targetView.animate().translationY(0f).setDuration(animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        targetView.animate().translationY(hiddenTranslationY()).setDuration(animationDuration).start();
    }
}
