/*
 * Supplies the activity's default ViewModelProvider.Factory, read on each call.
 */
package com.evleto.business.classes.ui.picturebook.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PbPageNormalActivityOwnerProducer(private val activity:ComponentActivity) :Function0<ViewModelProvider.Factory>{
    override fun invoke() = activity.defaultViewModelProviderFactory
}
