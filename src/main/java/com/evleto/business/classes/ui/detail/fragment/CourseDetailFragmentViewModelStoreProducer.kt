/*
 * Casts the producer's result to ViewModelStoreOwner and returns its store. A non-owner result
 * throws ClassCastException.
 */
package com.evleto.business.classes.ui.detail.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class CourseDetailFragmentViewModelStoreProducer(private val ownerProducer:() -> Any):() -> ViewModelStore{
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
