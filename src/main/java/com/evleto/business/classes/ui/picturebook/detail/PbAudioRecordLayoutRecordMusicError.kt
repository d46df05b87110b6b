/*
 * Ignores the error text and invokes the optional listener, if there is one.
 */
package com.evleto.business.classes.ui.picturebook.detail

internal class PbAudioRecordLayoutRecordMusicError(
    private val listener: (() -> Unit)?
) : (String) -> Unit {
    override fun invoke(it: String) {
        listener?.invoke()
    }
}
