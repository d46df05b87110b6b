/*
 * Returns the activity's own ViewModelStore each time it is called.
 */
package com.evleto.business.classes.ui.picturebook.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PbDetailActivityViewModelStoreProducer(
    private val activity: ComponentActivity
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
