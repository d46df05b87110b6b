/*
 * Nullable text fields, a row list and a teacher; teacherId and teacher are separate fields, and
 * nothing here keeps them consistent.
 */
package com.evleto.business.classes.data.bean

import java.util.ArrayList

data class ParentClassDataBean(
    val title: String?,
    val subTitle: String?,
    val desc: String?,
    val teacherId: String?,
    val courseList: ArrayList<WarmUpAndParentClassRowBean>?,
    val teacher: ParentClassTeacherBean?
)
