/*
 * Paged star-baby data: total starts at 0 and rows as an empty mutable list, and in each row
 * avatar is the only non-null text, defaulting to empty.
 */
package com.evleto.business.home.data.bean

/**
 * 明星宝贝分页数据
 */
class StartBabyInfo {
    var total: Int = 0
    var rows: MutableList<RowsBean> = mutableListOf()

    class RowsBean {
        var id: Int = 0
        var nickname: String? = null
        var age: String? = null
        var gender: String? = null
        var avatar: String = ""
        var reason: String? = null
        var video: String? = null
    }
}
