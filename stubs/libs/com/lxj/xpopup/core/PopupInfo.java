// Stand-in for XPopup's popup options (com.lxj.xpopup.core.PopupInfo), filled by XPopup.Builder.
// Working replacement (plain option holder).
package com.lxj.xpopup.core;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public boolean autoDismiss = true;
    public PopupAnimator customAnimator;
    public SimpleCallback xPopupCallback;
}
