package com.evleto.business.classes.ui.tab.refresh

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The class page's refresh layout: SmartRefreshLayout without pull-to-refresh (the page loads more at its end). */
class CustomSmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {
    init {
        setEnableRefresh(false)
    }
}
