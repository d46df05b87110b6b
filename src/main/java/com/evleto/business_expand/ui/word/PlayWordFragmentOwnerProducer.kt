package com.evleto.business_expand.ui.word

import androidx.fragment.app.Fragment

class PlayWordFragmentOwnerProducer(private val thisViewModels: Fragment) : () -> Fragment {
    /**
     * Always returns the fragment given at construction.
     */
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
