/*
 * Process-wide singleton that decides when to show the course rating dialog and keeps at most one
 * on screen. showRateDialog subscribes to the view model's mShowRateDialog through observeOnce,
 * then asks the view model whether to show the rating popup for a class id. A true answer builds
 * or reuses one RateDialog under the fragment's activity. isShow blocks a second display until the
 * dismiss callback or reset clears it.
 */
package com.evleto.business.classes.ui.detail

import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.ui.detail.viewmodel.CourseDetailViewModel
import com.evleto.business.classes.widget.RateDialog
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.observeOnce
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class ShowRateDialogHelper {

    companion object {
        @JvmStatic fun getInstance() = instance
        @JvmStatic
        @get:JvmName("instance") val instance: ShowRateDialogHelper = SingletonHolder.holder

    }

    private object SingletonHolder {
        val holder = ShowRateDialogHelper()
    }

    /**
     * Set when the dialog is shown and cleared by its dismiss callback or by reset. Outside code
     * can read it but cannot write it.
     */
    var isShow: Boolean = false
        private set

    /**
     * Cached dialog, reused across shows. It keeps the activity it was built with until reset sets
     * it to null.
     */
    private var popup: RateDialog? = null

    fun showRateDialog(
        fragment: AppMVVMFragment,
        viewModel: CourseDetailViewModel,
        courseDetailBean: CourseDetailBean,
        paramClassId: String
    ) {
        // The observer is attached before isShowRatingPopup is called, and only a true value leads
        // to the dialog.
        viewModel.mShowRateDialog.observeOnce(fragment) {
            if (it) {
                showRateDialog(fragment)
            }
        }

        var classId = paramClassId
        // An empty paramClassId falls back to the course's clazz id, or to an empty string when
        // clazz or its id is null.
        if (classId.isEmpty()) {
            classId = "${courseDetailBean.clazz?.id ?: ""}"
        }
        viewModel.isShowRatingPopup(
            classId,
            courseDetailBean.id.toString()
        )
    }

    fun reset() {
        isShow = false
        popup?.dismiss()
        popup = null
    }

    private fun showRateDialog(fragment: AppMVVMFragment) {
        if (isShow) {
            return
        }

        fragment.activity?.let {
            // An existing RateDialog is reused even if the fragment's activity has changed since
            // it was built, until reset clears it.
            if (popup == null) {
                popup = RateDialog(it)
            }
            // The dialog cannot be closed with the back button or by touching outside it, so
            // isShow stays true until the dialog dismisses itself or reset runs.
            XPopup.Builder(it)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        isShow = false
                    }
                })
                .asCustom(popup)
                .show()
            isShow = true
        }
    }

    fun setLayoutTranslation() {
        popup?.setLayoutTranslation()
    }
}
