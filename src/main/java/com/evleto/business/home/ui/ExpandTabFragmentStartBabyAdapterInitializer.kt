/*
 * Creates a new HomeStarBabyAdapter on each invoke, used as ExpandTabFragment's lazy initializer.
 */
package com.evleto.business.home.ui

import com.evleto.business.home.adapter.HomeStarBabyAdapter

internal object ExpandTabFragmentStartBabyAdapterInitializer : () -> HomeStarBabyAdapter {
    override fun invoke(): HomeStarBabyAdapter {
        return HomeStarBabyAdapter()
    }
}
