// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup.core.CenterPopupView): a popup whose
// getImplLayoutId() content is centred in the window. Working replacement (see BasePopupView).
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unlike XPopup's, this popup has no default scale-in animation.
 */
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    /** By default the content is at most 80% of the shorter screen side wide. */
    @Override
    protected int getMaxWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.8f);
    }
}
