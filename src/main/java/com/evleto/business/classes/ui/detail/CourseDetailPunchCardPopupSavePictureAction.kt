/*
 * Saves the picture at the stored URL through the punch-card popup when invoked.
 */
package com.evleto.business.classes.ui.detail

class CourseDetailPunchCardPopupSavePictureAction(
    private val popup: CourseDetailPunchCardPopup,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        popup.savePicture(url)
    }
}
