/*
 * Wraps a single nullable integer id as a data class value.
 */
package com.evleto.business.classes.data.bean

data class Record(val id: Int?)
