/*
 * Pairs a classId with a sentence string as one immutable value.
 */
package com.evleto.component.core.base.bean

data class WordParam(
        val classId:String,
        val sentence:String
)
