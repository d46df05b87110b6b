// Stand-in for XPopup's OnCancelListener (com.lxj.xpopup.interfaces): cancel button of asConfirm. Working replacement.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
