/*
 * Adds attach and detach logging to an image view. Each line carries a position that the caller
 * sets through setCurrentPosition, so you can see when each positioned view enters or leaves a
 * window. The position stays 0 until it is set.
 */
package com.evleto.business_expand.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.evleto.general.core.log.BobbyLogUtils

class GifWordImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    //当前位置
    private var position = 0

    fun setCurrentPosition(position: Int) {
        this.position = position
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BobbyLogUtils.i("GifImageWordView", "attach_${position}")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BobbyLogUtils.i("GifImageWordView", "detach_${position}")
    }


}
