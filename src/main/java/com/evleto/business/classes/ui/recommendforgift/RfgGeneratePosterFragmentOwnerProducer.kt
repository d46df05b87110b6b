/*
 * Returns the same captured fragment on every call, for use as the ViewModel owner.
 */
package com.evleto.business.classes.ui.recommendforgift

import androidx.fragment.app.Fragment

class RfgGeneratePosterFragmentOwnerProducer(private val fragment: Fragment) : (() -> Fragment) {
    override fun invoke() = fragment
}
