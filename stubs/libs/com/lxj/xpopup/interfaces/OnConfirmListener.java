// Stand-in for XPopup's OnConfirmListener (com.lxj.xpopup.interfaces): confirm button of asConfirm. Working replacement.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
