/*
 * Ignores the clicked view and only shows a toast asking the user to read the book before dubbing.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.view.View

import com.evleto.component.core.widget.toast.showToast

internal object PbPageNormalActivityUnreadBookDubbingClick : Function1<View, Unit> {
    override fun invoke(it: View) {
        "阅读绘本后才可以配音哦~".showToast(true)
    }
}
