package com.evleto.business.mine.ui

internal object MineTabFragmentUpdateDataClosure2 : (MineTabFragment) -> Unit {
    override fun invoke(fragment: MineTabFragment) {
        fragment.mViewModel.fetchData()
    }
}
