/*
 * Casts whatever the owner producer returns to ViewModelStoreOwner and returns its store. A
 * non-owner result throws ClassCastException.
 */
package com.evleto.business.classes.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Helper that resolves the ViewModelStore from an owner.
 */
class CoursesFragmentViewModelStoreProducer(
    private val ownerProducer: () -> Any
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val owner = ownerProducer()
        owner as ViewModelStoreOwner
        return owner.viewModelStore
    }
}
