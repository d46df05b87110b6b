/*
 * Builds a ViewModel by reflection, passing type, tag and state to its public (String, String,
 * boolean) constructor; without that constructor, getConstructor throws NoSuchMethodException.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ResourceListFactory(private val type: String, private val tag: String, private val state: Boolean = false): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        val constructor = modelClass.getConstructor(String::class.java, String::class.java, Boolean::class.java)
        return constructor.newInstance(type, tag, state)
    }
}
