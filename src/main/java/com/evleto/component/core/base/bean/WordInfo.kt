/*
 * Holds two nullable lists: rows of Word and weekRows of WeekInfo.
 */
package com.evleto.component.core.base.bean

data class WordInfo(
        val rows: ArrayList<Word>?,
        val weekRows: ArrayList<WeekInfo>?
)
