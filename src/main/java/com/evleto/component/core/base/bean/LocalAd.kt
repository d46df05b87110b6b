/*
 * Holds an ad id and the date it was last shown; both are empty strings until set.
 */
package com.evleto.component.core.base.bean

/**
 * 本地记录的弹窗广告：上次展示的日期（yyyy-MM-dd），用于按频率控制展示
 */
class LocalAd {
    var id = ""
    var lastShowDate = ""
}
