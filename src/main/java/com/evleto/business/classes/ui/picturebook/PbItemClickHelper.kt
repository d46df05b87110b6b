/*
 * Keeps one boolean flag in a single lazily created shared instance; callers set it, read it
 * through isBackFromPbDetail and must clear it themselves, since nothing here resets it.
 */
package com.evleto.business.classes.ui.picturebook

class PbItemClickHelper {
    companion object {
        @JvmStatic fun getInstance() = instance
        @get:JvmName("instance") val instance: PbItemClickHelper
            get() = Holder.instance

        object Holder {
            val instance = PbItemClickHelper()
        }
    }

    private var mIsClickPbListDataBean = false
    fun setItemClickFlag() {
        mIsClickPbListDataBean = true
    }

    fun clearItemClickFlag() {
        mIsClickPbListDataBean = false
    }

    fun isBackFromPbDetail(): Boolean {
        return mIsClickPbListDataBean
    }

}
