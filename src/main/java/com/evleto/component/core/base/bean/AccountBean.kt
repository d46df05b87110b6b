/*
 * Holds one user's account data, including nested wechat and baby beans, as an immutable value.
 */
package com.evleto.component.core.base.bean

/**
 * Only id and unreadCount are non-null, so callers must handle null on every other field.
 */
data class AccountBean(
    val gender: String?,
    val id: String,
    val coin: String?,
    val money: String?,
    val nickname: String?,
    val phone: String?,
    val totalMoney: String?,
    val countryCode: String?,
    val catDrill: String?,
    val wechat: WechatBean?, // 微信相关信息
    val unreadCount: Long, // 未读消息数量
    val isExistGiftCourse: Boolean?,
    val baby: BabyBean?,
    val expressPageUrl: String?,
    val addressPageUrl: String?,
    val category: String?,
    val isSystemClassUser: Boolean?,
    val resourceAccessible: Boolean?,
)
