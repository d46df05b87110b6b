package com.evleto.business.mine.data.bean

import com.evleto.business.common.data.TeacherInfo.WxmpDTO

/**
 * @Description： 所属老师/运营
 */

class TeacherBean(
    val id: String?, val nickname: String?, val qrcode: String?, val userId: String?, val operatorId: String?,
    val saleType: String?,val expiredAt: String?,val createdAt: String?, val operator: TeacherOperatorBean?,
    val courseType: String?,  val operatorName: String?, val operatorAvatar: String?, val operatorQrcode: String?,
    val wxmp: WxmpDTO
)
