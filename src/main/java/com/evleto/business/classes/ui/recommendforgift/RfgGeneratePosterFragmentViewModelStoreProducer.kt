/*
 * Calls the owner producer again on each invocation and returns that owner's store; no cast is
 * needed.
 */
package com.evleto.business.classes.ui.recommendforgift

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class RfgGeneratePosterFragmentViewModelStoreProducer(private val ownerProducer: (() -> ViewModelStoreOwner)) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
