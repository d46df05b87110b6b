package com.evleto.business_expand.ui.video

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class VideoPlayerActivityViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // Uses the activity's own store, so the view models live as long as the activity.
        return activity.viewModelStore
    }
}
