package com.evleto.component.core.widget.filterlesson

/**
 * 筛选弹窗的选项：name 为显示文字，value 为筛选值
 */
data class CoreFilterLessonBean(val name: String, val value: String)
