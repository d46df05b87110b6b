/*
 * Pairs one course filter category with its Chinese-language name.
 */
package com.evleto.business.classes.data.bean

data class CourseFilterBean(
    val category: String,//分类
    val categoryCN: String//分类中文
)
