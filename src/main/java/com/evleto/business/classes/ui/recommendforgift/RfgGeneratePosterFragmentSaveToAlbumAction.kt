/*
 * Calls the fragment's saveBitmapToAlbum each time it is invoked.
 */
package com.evleto.business.classes.ui.recommendforgift

internal class RfgGeneratePosterFragmentSaveToAlbumAction(private val fragment: RfgGeneratePosterFragment) :
    (() -> Unit) {
    override fun invoke() {
        fragment.saveBitmapToAlbum()
    }
}
