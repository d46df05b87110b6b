/*
 * Plain holder for an optional list of WarmUpConfBean entries; it is not parcelable.
 */
package com.evleto.business.classes.data.bean

data class WarmUpBean(val conf: ArrayList<WarmUpConfBean>?)
