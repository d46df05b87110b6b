/*
 * Returns the store of the owner the producer yields. Although the producer may return null, a
 * null or non-owner result makes the cast throw.
 */
package com.evleto.business.classes.ui.detail.punchcard

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class CourseDetailPunchCardFragmentViewModelStoreProducer (private val ownerProducer: () -> Any?): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
