/*
 * Dismisses the activity's loading dialog when invoked.
 */
package com.evleto.business.classes.ui.picturebook.detail

internal class PbDetailActivityDismissLoading(
    private val activity: PbDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.loadingDialog.dismiss()
    }
}
