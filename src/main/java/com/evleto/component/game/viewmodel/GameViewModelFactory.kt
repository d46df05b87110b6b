/*
 * Creates view models by reflection, passing the stored courseId and gameType to their constructor
 * that takes two Strings.
 */
package com.evleto.component.game.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModel生成工厂类
 * ViewModel动态传入参数方式
 */
@Suppress("UNCHECKED_CAST")
class GameViewModelFactory(private val courseId: String = "", private val gameType: String) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // getConstructor throws NoSuchMethodException if modelClass has no public (String, String)
        // constructor.
        return modelClass.getConstructor(String::class.java, String::class.java).newInstance(courseId, gameType)
    }
}
