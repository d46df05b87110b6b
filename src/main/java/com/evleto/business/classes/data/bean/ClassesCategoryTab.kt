/*
 * Describes a class's category tabs, with a course count, a category flag, a class id and a week
 * count.
 */
package com.evleto.business.classes.data.bean

import java.util.ArrayList

data class ClassesCategoryTab(
    val category: ArrayList<CategoryTab>?,
    val courseCount: Int?,
    val isCategory: Boolean?,
    val classId: String? = "0",
    val weekCount: String? = "0"
)
