/*
 * Mutable pair of a show count, starting at zero, and currentDate.
 */
package com.evleto.component.core.base.bean

class AdShowCount {
    var showCount = 0 // 已经显示次数
    var currentDate = ""
}
