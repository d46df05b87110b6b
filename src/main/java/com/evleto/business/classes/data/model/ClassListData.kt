package com.evleto.business.classes.data.model

/**
 * 课程列表
 */
data class ClassListData(val count: Int, val lastClassId: Int, val rows: ArrayList<ClassInfoData>?)
