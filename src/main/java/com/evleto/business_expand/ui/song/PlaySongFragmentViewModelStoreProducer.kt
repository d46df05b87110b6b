package com.evleto.business_expand.ui.song

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PlaySongFragmentViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    /**
     * The owner is produced again on every call.
     */
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
