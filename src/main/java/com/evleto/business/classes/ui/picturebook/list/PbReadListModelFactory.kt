/*
 * Builds view models by reflection, passing the tag and voice-record flag to a public constructor
 * taking a String and a primitive boolean; any class lacking one makes getConstructor throw
 * NoSuchMethodException.
 */
package com.evleto.business.classes.ui.picturebook.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PbReadListModelFactory(
    var tag: String,
    var isNeedVoiceRecord: Boolean
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(String::class.java,Boolean::class.java).newInstance(tag,isNeedVoiceRecord)
    }
}
