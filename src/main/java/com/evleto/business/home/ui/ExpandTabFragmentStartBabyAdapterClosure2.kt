package com.evleto.business.home.ui

import com.evleto.business.home.adapter.HomeStarBabyAdapter

internal object ExpandTabFragmentStartBabyAdapterClosure2 : () -> HomeStarBabyAdapter {
    override fun invoke(): HomeStarBabyAdapter {
        return HomeStarBabyAdapter()
    }
}
