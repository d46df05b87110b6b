package com.evleto.business.classes.ui.picturebook.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PbDetailActivitySpecialInlinedViewModelsDefaultClosure2(
    private val activity: ComponentActivity
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
