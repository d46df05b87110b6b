/*
 * Invokes the optional listener; when it is null, the call does nothing.
 */
package com.evleto.business.classes.ui.picturebook.detail

internal class PbAudioRecordLayoutRecordMusicEnd(
    private val listener: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        listener?.invoke()
    }
}
