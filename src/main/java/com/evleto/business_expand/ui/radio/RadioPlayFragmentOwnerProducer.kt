package com.evleto.business_expand.ui.radio

import androidx.fragment.app.Fragment

/**
 * Always hands back the same fragment, so its own store is used.
 */
class RadioPlayFragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
