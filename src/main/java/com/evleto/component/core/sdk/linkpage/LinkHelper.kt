package com.evleto.component.core.sdk.linkpage

/**
 * 深度链接待跳转的页面参数，首页显示时按它跳转（LinkNavUtil），跳转后清除
 */
object LinkHelper {
    var page: String? = null
    var classId: String? = null

    fun CourseClear() {
        page = null
        classId = null
    }
}
