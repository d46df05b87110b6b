/*
 * Clears the layout's permission-check flag and then calls startRecord. The flag is cleared before
 * recording starts.
 */
package com.evleto.business.classes.ui.picturebook.detail

internal class PbAudioRecordLayoutStartRecordAfterGrant(
    private val layout: PbAudioRecordLayout
) : () -> Unit {
    override fun invoke() {
        layout.isCheckPermission = false
        layout.startRecord()
    }
}
