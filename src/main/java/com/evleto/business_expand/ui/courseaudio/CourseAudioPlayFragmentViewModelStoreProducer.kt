package com.evleto.business_expand.ui.courseaudio

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the view model store of the owner produced by [ownerProducer].
 */
class CourseAudioPlayFragmentViewModelStoreProducer(val ownerProducer: () -> Any) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
