/*
 * Declares a view that switches among loading, empty, error and content screens.
 */
package com.evleto.general.core.widget.state

interface IStateViewLayout {
    val isLoading:Boolean
    fun showLoading()
    fun showEmptyData(iconImage:Int,textTip:String)
    fun showContent()
    fun showError(iconImage:Int,textTip:String)
}
