package com.evleto.business_expand.ui.gifword

import android.os.Bundle

/**
 * Stores the page data as arguments of this fragment and returns it.
 */
fun GifPagerItemFragment.newInstance(
    position: Int,
    coverUrl: String?,
    enText: String?,
    cnText: String?,
    isLastPage: Boolean
): GifPagerItemFragment {
    // Sets arguments on this same instance and returns it. The keys must match those read in
    // onCreate.
    return this.apply {
        arguments = Bundle().apply {
            putInt("position", position)
            putBoolean("isLastPage", isLastPage)
            putString("coverUrl", coverUrl)
            putString("enText", enText)
            putString("cnText", cnText)
        }
    }
}
