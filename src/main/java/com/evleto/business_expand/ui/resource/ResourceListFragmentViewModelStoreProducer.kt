package com.evleto.business_expand.ui.resource

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 获取viewModelStore.
 */
class ResourceListFragmentViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // The owner is produced again on every call.
        return ownerProducer().viewModelStore
    }
}
