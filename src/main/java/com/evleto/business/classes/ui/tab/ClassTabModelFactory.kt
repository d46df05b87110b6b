/*
 * Builds a requested ViewModel by reflection, giving each instance the ClassesTabViewParam held by
 * the factory.
 */
package com.evleto.business.classes.ui.tab

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleto.component.core.utils.classestab.ClassesTabViewParam

class ClassTabModelFactory(private val classesTabViewParam: ClassesTabViewParam) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The ViewModel class must have a public constructor taking only a ClassesTabViewParam, or
        // getConstructor throws NoSuchMethodException.
        return modelClass.getConstructor(ClassesTabViewParam::class.java)
            .newInstance(classesTabViewParam)
    }
}
