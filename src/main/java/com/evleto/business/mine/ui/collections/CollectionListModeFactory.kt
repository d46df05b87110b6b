/*
 * Builds the requested ViewModel through its single String constructor, passing the factory's
 * collection type.
 */
package com.evleto.business.mine.ui.collections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CollectionListModeFactory(private val type: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(String::class.java).newInstance(type)
    }
}
