package com.evleto.business.classes.ui.recommendforgift

internal class RfgGeneratePosterFragmentInitEventClosure5x1x1(private val fragment: RfgGeneratePosterFragment) :
    (() -> Unit) {
    override fun invoke() {
        fragment.saveBitmapToAlbum()
    }
}
