package com.evleto.business_expand.ui.song

import androidx.fragment.app.Fragment

class PlaySongFragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {

    /**
     * Always returns the fragment given at construction.
     */
    override fun invoke(): Fragment {
        return fragment
    }

}
