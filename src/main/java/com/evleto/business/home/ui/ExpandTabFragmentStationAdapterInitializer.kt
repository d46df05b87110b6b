/*
 * Creates a new StationAdapter on each invoke, used as ExpandTabFragment's lazy initializer.
 */
package com.evleto.business.home.ui

import com.evleto.business.home.adapter.StationAdapter

internal object ExpandTabFragmentStationAdapterInitializer : () -> StationAdapter {
    override fun invoke(): StationAdapter {
        return StationAdapter()
    }
}
