// Stand-in for XPopup's BottomPopupView (com.lxj.xpopup.core.BottomPopupView): a popup whose
// getImplLayoutId() content sits full-width at the bottom of the window. Working replacement (see BasePopupView).
package com.lxj.xpopup.core;

import android.content.Context;

/**
 * Unlike XPopup's, this popup cannot be dragged down to dismiss and has no default slide-in
 * animation.
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }
}
