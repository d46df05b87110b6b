/*
 * Maps a status code to user feedback: 1 shows a not-yet-unlocked toast, 3 opens
 * ClassEnlightenmentDialog, and any other value does nothing.
 */
package com.evleto.component.core.widget

import android.content.Context
import com.evleto.component.core.widget.toast.showToast
import com.lxj.xpopup.XPopup

/**
 * description：课程启蒙 根据状态showToast、showDialog
 */
class ClassEnlightenmentHelper {

    companion object {
        var type: String? = null
        /**
         * Shared static state that ClassEnlightenmentDialog reads on its jump tap, so it must be
         * set before that tap.
         */
        var detailUrl: String? = null // 详情页地址

        fun showToastOrDialog(context: Context, status: Int) {
            when (status) {
                //解锁时间未到
                1 -> {
                    showToast("还没到解锁时间哦")
                }
                //启蒙中
                3 -> {
                    XPopup.Builder(context)
                        .dismissOnTouchOutside(true)
                        .asCustom(ClassEnlightenmentDialog(context))
                        .show()
                }
            }
        }
    }
}
