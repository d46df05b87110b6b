/*
 * On finger lift, stores the drag distance in the shared dx. When the next page is locked and the
 * drag reaches touchSlop in either direction, it sets isActionUp and shows a toast about dubbing
 * first; otherwise it clears isActionUp.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.component.core.widget.toast.showToast
import java.util.concurrent.atomic.AtomicReference

internal class PbDetailActivityActionUpHandler(
    private val dx: AtomicReference<Float?>,
    private val activity: PbDetailActivity
) : (Float, Boolean) -> Unit {
    override fun invoke(element: Float, canScrollToNext: Boolean) {
        dx.set(element)
        if (!canScrollToNext && Math.abs(dx.get() ?: 0f) >= activity.touchSlop) {
            activity.isActionUp = true
            showToast("配音后才能翻页哦~", true)
        } else {
            activity.isActionUp = false
        }
    }
}
