/*
 * Reads the dx that the action-up handler shares. A fling snaps the pager to a page and is
 * consumed, unless the stored drag is positive or PbStarUtil reports the current page's recording
 * as finished; in those cases the fling is not handled.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.view.GestureDetector
import android.view.MotionEvent
import com.evleto.component.core.utils.PbStarUtil
import java.util.concurrent.atomic.AtomicReference

class PbDetailActivityPagerGestureListener internal constructor(
    private val dx: AtomicReference<Float?>,
    private val activity: PbDetailActivity
) : GestureDetector.SimpleOnGestureListener(
) {
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A dx that was never set counts as 0, so it does not block the snap.
        if ((dx.get() ?: 0f) > 0 || PbStarUtil.getInstance().isCurrentPageFinishRecord) {
            return false
        }
        activity.snapToPage()
        return true
    }
}
