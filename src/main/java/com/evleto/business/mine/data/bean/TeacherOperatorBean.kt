package com.evleto.business.mine.data.bean

/**
 * @Description：  所属老师
 */

class TeacherOperatorBean(
    val name: String?,
    val avatar: String?,
    val qrcode: String?
)
