package com.evleto.business_expand.ui.resource

/**
 * 扩展界面可见时重新获取资源.
 */
internal object ResourceListFragmentGetResource : (ResourceListFragment) -> Unit {
    override fun invoke(fragment: ResourceListFragment) {
        // The second argument asks the view model to fetch again when the page becomes visible.
        fragment.mViewModel.getResource(fragment.resourceType, true)
    }
}
