package com.evleto.business.classes.ui.picturebook.detail

internal class PbDetailActivityInitLiveEventClosure5x1(
    private val activity: PbDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.loadingDialog.dismiss()
    }
}
