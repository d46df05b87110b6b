/*
 * Carries the course entries split into pages, one inner list per tab, with the overall entry
 * count.
 */
package com.evleto.business.classes.ui.resourcecourse

import com.evleto.component.core.base.bean.DetailInfo

data class ContentInfo(
    /**
     * 条目列表
     */
    val list: ArrayList<ArrayList<DetailInfo>>,
    /**
     * 总数量
     */
    val totalCount: Int,
)
