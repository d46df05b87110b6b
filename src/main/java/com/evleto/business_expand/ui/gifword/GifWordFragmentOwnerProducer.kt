package com.evleto.business_expand.ui.gifword

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the view model store owner.
 */
class GifWordFragmentOwnerProducer(val thisViewModels: Fragment) : () -> Fragment {
    /**
     * Always returns the fragment given at construction, so each lookup yields one owner.
     */
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
