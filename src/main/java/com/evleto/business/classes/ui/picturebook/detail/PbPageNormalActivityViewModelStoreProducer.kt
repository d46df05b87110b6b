/*
 * Returns the activity's own ViewModelStore on each call.
 */
package com.evleto.business.classes.ui.picturebook.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PbPageNormalActivityViewModelStoreProducer(private val activity:ComponentActivity):Function0<ViewModelStore>{
    override fun invoke() = activity.viewModelStore
}
