// Stand-in for XPopup's SimpleCallback (com.lxj.xpopup.interfaces): the popup's callbacks, set with
// XPopup.Builder.setPopupCallback. Working replacement: onDismiss runs after the popup is dismissed.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Only onDismiss here; XPopup's SimpleCallback has more hooks, such as onShow.
 */
public class SimpleCallback {
    public void onDismiss(BasePopupView popupView) {
    }
}
