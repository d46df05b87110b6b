/*
 * Hands the upload response to the layout's success handler, then stops its countdown, in that
 * order.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.component.core.singsound.data.bean.SingSoundResponse

internal class PbAudioRecordLayoutUploadSuccessAction(
    private val layout: PbAudioRecordLayout,
    private val response: SingSoundResponse
) : () -> Unit {
    override fun invoke() {
        layout.uploadAudioSuccess(response)
        layout.stopCountDown()
    }
}
