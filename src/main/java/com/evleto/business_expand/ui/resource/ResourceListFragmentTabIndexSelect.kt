package com.evleto.business_expand.ui.resource

/**
 * 处理资源类别标签切换时，按选中的位置切换标签.
 */
internal class ResourceListFragmentTabIndexSelect(private val fragment: ResourceListFragment) : (Int, List<Int>, Boolean, Boolean) -> Unit {

    /**
     * Reselecting the current tab does nothing, and with several selected indexes only the first
     * is used.
     */
    override fun invoke(fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) {
        if (!reselect) {
            // An empty selection leaves the current tag unchanged.
            if (selectIndexList.isNullOrEmpty()) return
            fragment.selectTag(selectIndexList.first())
        }
    }
}
