package com.evleto.business_expand.ui.resource

import androidx.fragment.app.Fragment

/**
 * viewModel拥有者对象提供.
 */
class ResourceListFragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the fragment passed in, making it the view model owner.
     */
    override fun invoke(): Fragment {
        return fragment
    }

}
