/*
 * Supplies the activity's default ViewModelProvider.Factory, read from the activity on each call.
 */
package com.evleto.business.classes.ui.picturebook.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PbDetailActivityOwnerProducer(
        private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
