/*
 * Process-wide holder for one pending deep link. hold copies the link's map and pulls out page and
 * classId; CourseClear resets all three.
 */
package com.evleto.component.core.sdk.linkpage

/**
 * 深度链接待跳转的页面参数（打开应用的链接），首页显示时按它跳转（LinkNavUtil），跳转后清除
 */
object LinkHelper {
    var page: String? = null
    var classId: String? = null

    /** 链接的全部参数（course_detail 还需 courseId、courseType） */
    var params = HashMap<String, String>()

    fun hold(link: HashMap<String, String>) {
        // A copy, so later changes to the caller's map do not reach params.
        params = HashMap(link)
        page = link["page"]
        classId = link["classId"]
    }

    fun CourseClear() {
        page = null
        classId = null
        params = HashMap()
    }
}
