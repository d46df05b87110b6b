/*
 * Shows a course review popup at most once per shared instance. The public method registers a
 * one-shot observer on the view model's review-sentence data and then requests that data. When the
 * rows arrive and are non-empty, the private overload builds the popup. The popup's action opens
 * the game screen in "REPEAT" mode. A flag set after the popup is shown makes every later call
 * return at once.
 */
package com.evleto.business.classes.ui.detail

import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.observeOnce
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.lxj.xpopup.XPopup

class ShowReviewPopupHelper {
    /**
     * Only ever set to true, and only once a popup has actually been shown, so the shared instance
     * never shows a second one.
     */
    private var isShowReviewPopup = false

    private object SingletonHolder {
        val holder = ShowReviewPopupHelper()
    }

    companion object {
        @JvmStatic fun getInstance() = instance
        @JvmStatic
        @get:JvmName("instance") val instance: ShowReviewPopupHelper = SingletonHolder.holder
    }

    /**
     * 显示复习弹窗
     */
    fun showReviewPopup(
        fragment: AppMVVMFragment,
        viewModel: CourseDetailViewModel,
        classId: String,
        courseId: String
    ) {
        if (isShowReviewPopup) return
        // 获取课堂复习数据
        viewModel.mReviewSentencesResponseBean.observeOnce(fragment) { list ->
            list.rows.let {
                // Null rows end the one-shot observation without showing anything.
                if (null == it) return@observeOnce
                if (it.size > 0) {
                    // 显示复习弹窗
                    showReviewPopup(fragment, classId, courseId)
                }
            }
        }
        viewModel.getReviewSentences(classId, courseId)
    }

    /**
     * 显示复习弹窗
     */
    private fun showReviewPopup(fragment: AppMVVMFragment, classId: String, courseId: String) {
        fragment.activity?.let {
            val reviewPopup = CourseDetailReviewPopup(it) {
                CourseDetailHelper.gotoGameActivity(
                    fragment,
                    classId,
                    courseId,
                    "REPEAT"
                )
            }
            XPopup.Builder(it)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .asCustom(reviewPopup)
                .show()
            // This is reached only when the fragment has an activity, so a call made while
            // detached leaves the flag unset and a later call can still show the popup.
            isShowReviewPopup = true
        }
    }
}
