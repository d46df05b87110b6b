package com.evleto.business.classes.ui.detail

import android.view.View
import com.lxj.xpopup.animator.TranslateAnimator
import com.lxj.xpopup.enums.PopupAnimation

/** XPopup's translate animation in 200 ms (the detail pages' bottom popups). */
class TranslateAnimator200(target: View, popupAnimation: PopupAnimation) :
    TranslateAnimator(target, 200, popupAnimation)
