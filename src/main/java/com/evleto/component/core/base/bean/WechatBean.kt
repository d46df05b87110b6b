/*
 * Holds an optional avatar and nickname pair as an immutable value.
 */
package com.evleto.component.core.base.bean

data class WechatBean(val avatar: String?, val nickname: String?)
