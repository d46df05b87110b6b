/*
 * Text for a toggle row, plus a mutable selection flag that defaults to false.
 */
package com.evleto.business.mine.data.bean

class SwitchBean(val title: String, val desp: String, var isSelect: Boolean = false)
