/*
 * Before each item's layout params are read from XML, it resets the display density through
 * AutoSizeCompat. On a pad it scales against an 812 design height, otherwise against a 375 design
 * width, so dimensions in item layouts resolve to that design size. The params themselves come
 * unchanged from RecyclerView.
 */
package com.evleto.business.classes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.core.utils.PadScreenAdaptUtil
import me.jessyan.autosize.AutoSizeCompat

class ScreenAdapterRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        if (PadScreenAdaptUtil.isPad()) {
            // 高度适配 高度 / 原始设计稿高度
            AutoSizeCompat.autoConvertDensityBaseOnHeight(resources, 812f)
        } else {
            // 宽度适配 宽度 / 原始设计稿宽度
            AutoSizeCompat.autoConvertDensityBaseOnWidth(resources, 375f)
        }

        val res = super.generateLayoutParams(attrs)

        return res
    }
}
