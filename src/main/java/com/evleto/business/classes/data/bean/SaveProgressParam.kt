/*
 * Groups a classId, a type string and an add-coin flag.
 */
package com.evleto.business.classes.data.bean

data class SaveProgressParam(val classId: Int, val type: String, val isAddCoin: Boolean)
