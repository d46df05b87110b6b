package com.evleto.business.classes.data.bean

import com.evleto.business.classes.data.model.ClassInfoData

/** The user's classes (`GET v1/user/class/list`). */
data class ClassesBean(val count: Int, val rows: ArrayList<ClassInfoData>?)
