package com.evleto.business.mine.ui

internal object MineTabFragmentFetchData : (MineTabFragment) -> Unit {
    override fun invoke(fragment: MineTabFragment) {
        fragment.mViewModel.fetchData()
    }
}
